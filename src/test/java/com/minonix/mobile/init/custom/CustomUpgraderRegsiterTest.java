/*
 * Checks three site-specific upgrader registers: each returns an empty list when the context
 * reports its own package and throws when it does not. contextOf wraps the Robolectric application
 * and overrides only getPackageName, so a register sees the chosen package while every other call
 * goes to the application. The loop then calls each register with the bare application and expects
 * a RuntimeException whose message is "现场版本不是" followed by that register's package.
 */
package com.minonix.mobile.init.custom;

import android.content.Context;
import android.content.ContextWrapper;

import com.minonix.mobile.init.upgrader.ICustomUpgraderRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CustomUpgraderRegsiterTest {

    private static Context contextOf(final String pkg) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return pkg;
            }
        };
    }

    @Test
    public void eachSiteAnswersOnlyForItsOwnPackage() {
        ICustomUpgraderRegister[] registers = {
                new com.minonix.mobile.init.custom.jluzh.CustomUpgraderRegsiter(),
                new com.minonix.mobile.init.custom.njutcm.CustomUpgraderRegsiter(),
                new com.minonix.mobile.init.custom.ntou.CustomUpgraderRegsiter()};
        String[] packages = {"com.jluzh.iportal", "cn.edu.njutcm.iportal", "cn.edu.ntou.iportal"};
        for (int i = 0; i < registers.length; i++) {
            assertTrue(registers[i].getCustomUpgraders(contextOf(packages[i])).isEmpty());
            try {
                registers[i].getCustomUpgraders(RuntimeEnvironment.getApplication());
                // fail throws an AssertionError, which is not a RuntimeException, so a register
                // that accepts the application's package fails the test instead of being caught
                // below.
                fail("accepted the package " + RuntimeEnvironment.getApplication().getPackageName());
            } catch (RuntimeException e) {
                assertEquals("现场版本不是" + packages[i], e.getMessage());
            }
        }
    }
}
