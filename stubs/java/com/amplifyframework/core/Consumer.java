// Stand-in (stubs/): replaces the Consumer callback type of the Amplify Android library (com.amplifyframework.core).
package com.amplifyframework.core;

public interface Consumer<T> { void accept(T value); }
