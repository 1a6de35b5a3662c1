// Stands in for Firebase Storage's StorageReference: a path inside the bucket folder; uploads
// write the file there.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final File root;
    private final String path;
    private StorageMetadata metadata;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(root, path.isEmpty() ? child : path + "/" + child);
    }

    /**
     * Copies the stream's bytes to the file and closes the stream; the task fails with the I/O
     * error if that fails.
     */
    public UploadTask putStream(InputStream stream, StorageMetadata metadata) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        File file = new File(root, path);
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                stream.close();
            }
            this.metadata = metadata;
            source.setResult(new UploadTask.TaskSnapshot());
        } catch (Exception e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    /**
     * The metadata given at upload through this reference; fails when no file is stored.
     */
    public Task<StorageMetadata> getMetadata() {
        File file = new File(root, path);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException(path));
        }
        return Tasks.forResult(metadata);
    }

    /**
     * A file: Uri of the stored file; fails when no file is stored.
     */
    public Task<Uri> getDownloadUrl() {
        File file = new File(root, path);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException(path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
