// Stand-in (stubs/): replaces the get-URL result of the Amplify Android library; holds a file: URL.
package com.amplifyframework.storage.result;

import java.net.URL;

public final class StorageGetUrlResult {
    private final URL url;

    public StorageGetUrlResult(URL url) { this.url = url; }

    public URL getUrl() { return url; }
}
