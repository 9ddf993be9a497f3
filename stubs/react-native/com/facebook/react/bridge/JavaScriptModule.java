/* Stand-in for React Native's JavaScriptModule (see com.facebook.react.ReactInstanceManager): a module of the page script. */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
