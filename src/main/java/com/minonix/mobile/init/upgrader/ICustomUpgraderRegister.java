package com.minonix.mobile.init.upgrader;

import android.content.Context;

import java.util.Map;

/** Gives a site's custom upgraders by name. */
public interface ICustomUpgraderRegister {

    Map<String, ICustomUpgrader> getCustomUpgraders(Context ctx);
}
