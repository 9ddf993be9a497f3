/*
 * Returns the custom upgrader map for the njutcm deployment after checking that the app's package
 * name equals this class's constant.
 */
package com.minonix.mobile.init.custom.njutcm;

import android.content.Context;

import com.minonix.mobile.init.upgrader.ICustomUpgrader;
import com.minonix.mobile.init.upgrader.ICustomUpgraderRegister;

import java.util.HashMap;
import java.util.Map;

public class CustomUpgraderRegsiter implements ICustomUpgraderRegister
{

	protected static final String NJUTCM = "cn.edu.njutcm.iportal";

	@Override
	public Map<String, ICustomUpgrader> getCustomUpgraders(Context ctx)
	{
		// `equals` is exact and case-sensitive, so any other package name, such as the jluzh one,
		// throws here.
		if (!ctx.getPackageName().equals(NJUTCM))
		{
			throw new RuntimeException("现场版本不是cn.edu.njutcm.iportal");
		}
		// A fresh empty map: callers get no upgraders.
		return new HashMap<String, ICustomUpgrader>();
	}

}
