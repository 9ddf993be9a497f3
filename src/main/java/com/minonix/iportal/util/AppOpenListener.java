package com.minonix.iportal.util;

/** Told when an app could not open, or when the portal has deleted it (and it was uninstalled). */
public interface AppOpenListener {
    void onOpenFailure();

    void onDelete();
}
