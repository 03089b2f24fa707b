/*
 * Lets the dependency component fill the injected fields of a given PlugHistoryFragment.
 */
package com.tutk.hestia.main.control.smartplug;

public interface PlugHistoryFragment_GeneratedInjector {
    void injectPlugHistoryFragment(PlugHistoryFragment fragment);
}
