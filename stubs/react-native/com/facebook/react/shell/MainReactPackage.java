/* Stand-in for React Native's MainReactPackage (see com.facebook.react.ReactInstanceManager): the core modules, none of which the app calls. */
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
