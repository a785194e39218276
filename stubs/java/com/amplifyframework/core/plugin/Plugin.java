// Stand-in (stubs/): replaces the plugin base type of the Amplify Android library; configure gets the app Context.
package com.amplifyframework.core.plugin;

import android.content.Context;

import com.amplifyframework.AmplifyException;

public interface Plugin { void configure(Context context) throws AmplifyException; }
