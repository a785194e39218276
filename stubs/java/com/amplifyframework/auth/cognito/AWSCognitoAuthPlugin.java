// Stand-in (stubs/): replaces the Cognito sign-in plugin of the Amplify Android library; it has no behaviour.
package com.amplifyframework.auth.cognito;

import android.content.Context;

import com.amplifyframework.core.plugin.Plugin;

public class AWSCognitoAuthPlugin implements Plugin {
    @Override
    public void configure(Context context) { }
}
