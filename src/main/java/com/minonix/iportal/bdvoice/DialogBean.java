package com.minonix.iportal.bdvoice;

/** A row of the voice conversation: who speaks ("user" or an "admin_..." row) and its text. */
public class DialogBean {

    private String identity;
    private String[] dialoginfo;

    public DialogBean(String identity, String... dialoginfo) {
        this.identity = identity;
        this.dialoginfo = dialoginfo;
    }

    public String getIdentity() {
        return identity;
    }

    public String[] getDialoginfo() {
        return dialoginfo;
    }

    public void setDialoginfo(String... dialoginfo) {
        this.dialoginfo = dialoginfo;
    }
}
