/*
 * An empty marker type for objects that NetworkMonitor holds weakly as change listeners.
 */
package com.fentenix.utils;

public interface NetworkChangeListener {
}
