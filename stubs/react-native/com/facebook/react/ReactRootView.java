/* Stand-in for React Native's ReactRootView (see ReactInstanceManager): the view a module starts in; it draws nothing. */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    private ReactInstanceManager manager;
    private String moduleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores initialProperties and runs no script, unlike React Native, which starts the module
     * with them.
     */
    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.manager = manager;
        this.moduleName = moduleName;
        manager.createReactContext();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return manager;
    }

    public String getJSModuleName() {
        return moduleName;
    }
}
