package com.minonix.iportal;

/**
 * The sign-in of LoginActivity in a dialog (its theme in the manifest), for builds with
 * Urls.IsUseDialogStyleLogin == 1.
 */
public class RelativelyLoginActivity extends LoginActivity {
}
