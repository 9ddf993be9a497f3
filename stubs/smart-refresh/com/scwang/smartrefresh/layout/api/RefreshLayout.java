/* Stand-in for SmartRefreshLayout's RefreshLayout interface (see SmartRefreshLayout): what a listener is handed. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
