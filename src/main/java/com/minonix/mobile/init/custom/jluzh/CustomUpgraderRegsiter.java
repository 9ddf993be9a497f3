/*
 * Returns the custom upgrader map for the jluzh deployment, but only when the running app's
 * package name matches this class's constant.
 */
package com.minonix.mobile.init.custom.jluzh;

import android.content.Context;

import com.minonix.mobile.init.upgrader.ICustomUpgrader;
import com.minonix.mobile.init.upgrader.ICustomUpgraderRegister;

import java.util.HashMap;
import java.util.Map;

public class CustomUpgraderRegsiter implements ICustomUpgraderRegister
{

	protected static final String JLUZH = "com.jluzh.iportal";

	@Override
	public Map<String, ICustomUpgrader> getCustomUpgraders(Context ctx)
	{
		// A package mismatch throws an unchecked exception, so no map is returned; the message
		// names the expected package.
		if (!ctx.getPackageName().equals(JLUZH))
		{
			throw new RuntimeException("现场版本不是com.jluzh.iportal");
		}
		// A new empty map on each call means no custom upgraders apply.
		return new HashMap<String, ICustomUpgrader>();
	}

}
