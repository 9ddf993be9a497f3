/* Stand-in for React Native's ViewManager (see com.facebook.react.ReactInstanceManager). */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
