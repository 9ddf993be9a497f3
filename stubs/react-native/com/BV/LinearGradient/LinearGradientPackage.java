/* Stand-in for react-native-linear-gradient's package (see com.facebook.react.ReactInstanceManager): its gradient view draws nothing here. */
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {
}
