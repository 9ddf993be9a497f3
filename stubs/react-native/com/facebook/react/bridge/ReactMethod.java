/* Stand-in for React Native's ReactMethod (see com.facebook.react.ReactInstanceManager): marks a method the script may call. */
package com.facebook.react.bridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ReactMethod {
}
