// Stand-in (stubs/): replaces the transfer progress type of the Amplify Android library's storage category.
package com.amplifyframework.storage;

public final class StorageTransferProgress {
    private final long current;
    private final long total;

    public StorageTransferProgress(long current, long total) { this.current = current; this.total = total; }

    public double getFractionCompleted() { return total == 0 ? 1.0 : (double) current / total; }
}
