// Stand-in (stubs/): replaces the upload options of the Amplify Android library; only the default is used.
package com.amplifyframework.storage.options;

public final class StorageUploadFileOptions {
    private static final StorageUploadFileOptions DEFAULT = new StorageUploadFileOptions();

    private StorageUploadFileOptions() { }

    public static StorageUploadFileOptions defaultInstance() { return DEFAULT; }
}
