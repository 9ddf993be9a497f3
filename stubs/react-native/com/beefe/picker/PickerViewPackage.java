/* Stand-in for react-native-picker's package (see com.facebook.react.ReactInstanceManager): no script asks for its picker here. */
package com.beefe.picker;

import com.facebook.react.ReactPackage;

public class PickerViewPackage implements ReactPackage {
}
