/*
 * Stand-in for the NetworkBench (Tingyun) APM agent hooks, which no registry serves: the hooks
 * its build plugin puts into instrumented classes. They measure nothing here and pass through.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}
