package com.minonix.iportal.util;

/** What a confirm dialog does when the user confirms. */
public interface AlertDialogConfirmListener {

    void onConfirm();
}
