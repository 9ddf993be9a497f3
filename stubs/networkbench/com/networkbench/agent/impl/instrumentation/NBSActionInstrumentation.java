/*
 * Stand-in for the NetworkBench (Tingyun) APM agent hooks, which no registry serves: the hooks
 * its build plugin puts into instrumented classes. They measure nothing here and pass through.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }
}
