// Stand-in (stubs/): replaces the Amplify facade of the Amplify Android library (com.amplifyframework.core):
// keeps the added plugins (one per class), configures them with the app Context, and routes Storage calls
// to the added AWSS3StoragePlugin stand-in (a local folder store).
package com.amplifyframework.core;

import android.content.Context;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.core.plugin.Plugin;
import com.amplifyframework.storage.StorageCategory;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Amplify {
    public static final StorageCategory Storage = new StorageCategory();
    private static final Map<Class<?>, Plugin> plugins = new LinkedHashMap<>();

    private Amplify() { }

    public static synchronized void addPlugin(Plugin plugin) throws AmplifyException {
        plugins.put(plugin.getClass(), plugin);
        if (plugin instanceof AWSS3StoragePlugin) Storage.setPlugin((AWSS3StoragePlugin) plugin);
    }

    public static synchronized void configure(Context context) throws AmplifyException {
        for (Plugin plugin : plugins.values()) plugin.configure(context);
    }
}
