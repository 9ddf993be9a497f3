/*
 * Returns the custom upgrader map for the ntou deployment, first requiring that the app's package
 * name equals this class's constant.
 */
package com.minonix.mobile.init.custom.ntou;

import android.content.Context;

import com.minonix.mobile.init.upgrader.ICustomUpgrader;
import com.minonix.mobile.init.upgrader.ICustomUpgraderRegister;

import java.util.HashMap;
import java.util.Map;

public class CustomUpgraderRegsiter implements ICustomUpgraderRegister
{

	protected static final String NTOU = "cn.edu.ntou.iportal";

	@Override
	public Map<String, ICustomUpgrader> getCustomUpgraders(Context ctx)
	{
		// Throwing on a mismatch stops this register from being used in another deployment's app.
		if (!ctx.getPackageName().equals(NTOU))
		{
			throw new RuntimeException("现场版本不是cn.edu.ntou.iportal");
		}
		// Empty `HashMap`: callers find no upgrader for any key.
		return new HashMap<String, ICustomUpgrader>();
	}

}
