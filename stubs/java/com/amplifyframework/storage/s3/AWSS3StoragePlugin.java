// Stand-in (stubs/): replaces the S3 storage plugin of the Amplify Android library. Files are kept on the device
// under <files dir>/amplify-storage/<key> (java.io.tmpdir/amplify-storage before configure); calls run
// synchronously on the caller's thread; getUrl answers a file: URL of the stored copy.
package com.amplifyframework.storage.s3;

import android.content.Context;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.core.Consumer;
import com.amplifyframework.core.plugin.Plugin;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.StorageTransferProgress;
import com.amplifyframework.storage.options.StorageUploadFileOptions;
import com.amplifyframework.storage.result.StorageGetUrlResult;
import com.amplifyframework.storage.result.StorageUploadFileResult;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AWSS3StoragePlugin implements Plugin {
    private File root = new File(System.getProperty("java.io.tmpdir"), "amplify-storage");

    @Override
    public void configure(Context context) throws AmplifyException {
        File dir = new File(context.getFilesDir(), "amplify-storage");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new AmplifyException("Cannot create " + dir, null);
        root = dir;
    }

    public void uploadFile(String key, File local, StorageUploadFileOptions options,
                           Consumer<StorageTransferProgress> onProgress, Consumer<StorageUploadFileResult> onSuccess,
                           Consumer<StorageException> onError) {
        File target = new File(root, key);
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("Cannot create " + parent);
            Files.copy(local.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            onError.accept(new StorageException("Upload of " + local + " failed: " + e, e));
            return;
        }
        onProgress.accept(new StorageTransferProgress(target.length(), target.length()));
        onSuccess.accept(new StorageUploadFileResult(key));
    }

    public void getUrl(String key, Consumer<StorageGetUrlResult> onSuccess, Consumer<StorageException> onError) {
        File target = new File(root, key);
        if (!target.isFile()) {
            onError.accept(new StorageException("No file stored under key " + key, null));
            return;
        }
        try {
            onSuccess.accept(new StorageGetUrlResult(target.toURI().toURL()));
        } catch (MalformedURLException e) {
            onError.accept(new StorageException("Bad URL for key " + key + ": " + e, e));
        }
    }
}
