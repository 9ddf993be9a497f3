package com.minonix.iportal.event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one Otto bus. Events are delivered on the posting thread. Registering an object that
 * is registered already (a screen registers as it builds its views and again as it resumes) keeps
 * its one registration.
 */
public class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY) {
        @Override
        public void register(Object object) {
            try {
                super.register(object);
            } catch (IllegalArgumentException e) {
                if (!"Object already registered.".equals(e.getMessage())) {
                    throw e;
                }
            }
        }
    };

    public static Bus getInstance() {
        return BUS;
    }
}
