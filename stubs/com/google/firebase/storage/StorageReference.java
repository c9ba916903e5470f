// Stand-in for Firebase Storage : StorageReference, a path under the local storage root folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** Joins the paths with '/', ignoring leading, trailing and repeated slashes. */
    public StorageReference child(String childPath) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : childPath.split("/")) {
            if (!part.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(part);
            }
        }
        return new StorageReference(joined.toString());
    }

    private File file() throws FileNotFoundException {
        File file = new File(FirebaseStorage.root(), path);
        if (path.isEmpty() || !file.isFile()) {
            throw new FileNotFoundException("Object does not exist at location: " + path);
        }
        return file;
    }

    /** Completes at once; the listeners still run on the main looper. */
    public Task<StorageMetadata> getMetadata() {
        try {
            return Task.forResult(new StorageMetadata(file().lastModified()));
        } catch (IOException e) {
            return Task.forException(e);
        }
    }

    /** Copies the stored file over the destination at once; the listeners run on the main looper. */
    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        try {
            File source = file();
            File parent = destination.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.setResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            task.setException(e);
        }
        return task;
    }

    @Override
    public String toString() {
        return "gs://stub/" + path;
    }
}
