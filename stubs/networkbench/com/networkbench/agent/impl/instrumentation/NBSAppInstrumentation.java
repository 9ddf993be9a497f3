/*
 * Stand-in for the NetworkBench (Tingyun) APM agent hooks, which no registry serves: the hooks
 * its build plugin puts into instrumented classes. They measure nothing here and pass through.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSAppInstrumentation {

    public static void activityCreateEndIns() {
    }

    public static void activityRestartBeginIns(String name) {
    }

    public static void activityRestartEndIns() {
    }

    public static void activityResumeBeginIns(String name) {
    }

    public static void activityResumeEndIns() {
    }

    public static void activityStartEndIns() {
    }
}
