/*
 * Holds one bound device's id, two names, last sign-in time and a current flag, each with a plain
 * getter and setter and no other logic or checks.
 */
package com.minonix.iportal.my;

/**
 * A device bound to the user, as the portal lists it (DeviceBindManageActivity).
 */
public class UserDevice {
    private long id;
    /**
     * name and deviceName are kept separately; nothing in this class derives one from the other.
     */
    private String name;
    private String deviceName;
    /**
     * Stored as a long as given; this class neither converts nor formats it.
     */
    private long lastLoginTime;
    private boolean current;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
