// Stand-in (stubs/): replaces Amplify.Storage (the storage category) of the Amplify Android library; it hands
// each call to the added storage plugin stand-in, or reports an error when none was added.
package com.amplifyframework.storage;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.options.StorageUploadFileOptions;
import com.amplifyframework.storage.result.StorageGetUrlResult;
import com.amplifyframework.storage.result.StorageUploadFileResult;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;

import java.io.File;

public final class StorageCategory {
    private AWSS3StoragePlugin plugin;

    public void setPlugin(AWSS3StoragePlugin plugin) { this.plugin = plugin; }

    public void uploadFile(String key, File local, StorageUploadFileOptions options,
                           Consumer<StorageTransferProgress> onProgress, Consumer<StorageUploadFileResult> onSuccess,
                           Consumer<StorageException> onError) {
        if (plugin == null) onError.accept(new StorageException("No storage plugin added", null));
        else plugin.uploadFile(key, local, options, onProgress, onSuccess, onError);
    }

    public void getUrl(String key, Consumer<StorageGetUrlResult> onSuccess, Consumer<StorageException> onError) {
        if (plugin == null) onError.accept(new StorageException("No storage plugin added", null));
        else plugin.getUrl(key, onSuccess, onError);
    }
}
