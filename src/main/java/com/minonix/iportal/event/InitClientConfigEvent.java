package com.minonix.iportal.event;

/** Posted when the client configuration has been loaded from the server. */
public class InitClientConfigEvent {
}
