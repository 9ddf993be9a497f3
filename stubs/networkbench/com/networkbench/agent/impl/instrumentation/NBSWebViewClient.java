/*
 * Stand-in for the NetworkBench (Tingyun) APM agent hooks, which no registry serves: the hooks
 * its build plugin puts into instrumented classes. They measure nothing here and pass through.
 */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
