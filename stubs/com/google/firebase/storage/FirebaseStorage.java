// Stand-in for Firebase Storage : FirebaseStorage, backed by a local folder (system property "storage.root", default "stubs/storage").
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Folder that holds the stored files, read on every call so tests can change it. */
    static File root() {
        return new File(System.getProperty("storage.root", "stubs/storage"));
    }
}
