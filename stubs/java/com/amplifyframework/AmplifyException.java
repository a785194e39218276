// Stand-in (stubs/): replaces AmplifyException of the Amplify Android library (com.amplifyframework).
package com.amplifyframework;

public class AmplifyException extends Exception {
    public AmplifyException(String message, Throwable cause) { super(message, cause); }
}
