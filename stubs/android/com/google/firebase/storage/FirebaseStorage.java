// Stands in for Firebase Storage's FirebaseStorage: a bucket kept as a folder under the app's
// files dir (files/<bucket>/...).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    /**
     * url is the bucket's "gs://bucket" address.
     */
    public static FirebaseStorage getInstance(String url) {
        String bucket = Uri.parse(url).getAuthority();
        return new FirebaseStorage(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), bucket));
    }

    public StorageReference getReference() {
        return new StorageReference(root, "");
    }
}
