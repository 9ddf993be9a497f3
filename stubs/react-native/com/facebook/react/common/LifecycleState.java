/* Stand-in for React Native's LifecycleState (see com.facebook.react.ReactInstanceManager). */
package com.facebook.react.common;

public enum LifecycleState {
    RESUMED
}
