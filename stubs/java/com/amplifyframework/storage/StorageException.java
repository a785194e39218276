// Stand-in (stubs/): replaces the storage error type of the Amplify Android library (com.amplifyframework.storage).
package com.amplifyframework.storage;

import com.amplifyframework.AmplifyException;

public class StorageException extends AmplifyException {
    public StorageException(String message, Throwable cause) { super(message, cause); }
}
