/*
 * Lets the dependency component fill the injected fields of a given DeveloperOptionsActivity.
 */
package com.tutk.hestia.main.debug;

public interface DeveloperOptionsActivity_GeneratedInjector {
    void injectDeveloperOptionsActivity(DeveloperOptionsActivity activity);
}
