// Stand-in (stubs/): replaces the upload result of the Amplify Android library; it carries the stored key.
package com.amplifyframework.storage.result;

public final class StorageUploadFileResult {
    private final String key;

    public StorageUploadFileResult(String key) { this.key = key; }

    public String getKey() { return key; }
}
