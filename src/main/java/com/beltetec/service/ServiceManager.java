/*
 * Holds one eagerly created EventBus; the private constructor leaves getInstance as the only
 * access.
 */
package com.beltetec.service;

import com.beltetec.event.EventBus;

public final class ServiceManager extends EventBus {
    private static volatile ServiceManager instance = new ServiceManager();

    public static ServiceManager getInstance() {
        return instance;
    }

    private ServiceManager() {}
}
