/* Plain stand-in for the Sangfor SSL VPN SDK (a proprietary client of a VPN server): it only records sign-outs. */
package com.sangfor.ssl;

public class SangforAuth {

    private static final SangforAuth instance = new SangforAuth();

    /** How many times the VPN was signed out. */
    public int logouts;

    public static SangforAuth getInstance() {
        return instance;
    }

    public boolean vpnLogout() {
        logouts++;
        return true;
    }
}
