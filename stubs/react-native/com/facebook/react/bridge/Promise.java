/* Stand-in for React Native's Promise (see com.facebook.react.ReactInstanceManager): the script's answer to a call. */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
