/* Plain stand-in for the FingerprintIdentify library (fingerprint hardware): a device with a sensor and an enrolled finger. */
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

public class FingerprintIdentify {

    public FingerprintIdentify(Context context) {
    }

    public void setSupportAndroidL(boolean support) {
    }

    public void init() {
    }

    public boolean isHardwareEnable() {
        return true;
    }

    public boolean isFingerprintEnable() {
        return true;
    }
}
