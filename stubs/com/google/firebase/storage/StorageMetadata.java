// Stand-in for Firebase Storage : StorageMetadata, whose creation time is the stored file's lastModified.
package com.google.firebase.storage;

public class StorageMetadata {
    private final long creationTimeMillis;

    public StorageMetadata(long creationTimeMillis) {
        this.creationTimeMillis = creationTimeMillis;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }
}
