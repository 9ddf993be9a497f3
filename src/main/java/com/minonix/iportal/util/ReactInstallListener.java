package com.minonix.iportal.util;

/** Told how installing a React Native module's zip ended (ReactNativeUtil). */
public abstract class ReactInstallListener extends AppInstallListener {
}
