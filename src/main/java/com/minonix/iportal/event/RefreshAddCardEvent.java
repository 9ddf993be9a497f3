package com.minonix.iportal.event;

/** The cards of the index page changed (type 1: a card was added). */
public class RefreshAddCardEvent {
    public int type;

    public RefreshAddCardEvent(int type) {
        this.type = type;
    }
}
