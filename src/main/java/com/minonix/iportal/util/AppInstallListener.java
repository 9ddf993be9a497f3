package com.minonix.iportal.util;

/** Told how installing (or updating) an app ended. */
public abstract class AppInstallListener {
    public abstract void onInstallSuccess();

    public void onInstallFailure() {
        ToastUtil.show("应用安装失败");
    }
}
