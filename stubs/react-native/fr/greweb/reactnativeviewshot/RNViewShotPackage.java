/* Stand-in for react-native-view-shot's package (see com.facebook.react.ReactInstanceManager): no script asks for a view capture here. */
package fr.greweb.reactnativeviewshot;

import com.facebook.react.ReactPackage;

public class RNViewShotPackage implements ReactPackage {
}
