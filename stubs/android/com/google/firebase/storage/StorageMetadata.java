// Stands in for Firebase Storage's StorageMetadata: the content type of a stored file.
package com.google.firebase.storage;

public class StorageMetadata {
    private String contentType;

    public static class Builder {
        private final StorageMetadata metadata = new StorageMetadata();

        public Builder setContentType(String contentType) {
            metadata.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return metadata;
        }
    }
}
