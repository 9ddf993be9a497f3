package com.minonix.iportal.event;

/** Posted when a user's micro app was removed (type 1); the senior-clean screen reloads its list. */
public class CleanUserMicroAppEvent {

    public int type;

    public CleanUserMicroAppEvent(int type) {
        this.type = type;
    }
}
