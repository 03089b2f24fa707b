/*
 * Lets the dependency component fill the injected fields of a given DeveloperCertKeyActivity.
 */
package com.tutk.hestia.main.debug;

public interface DeveloperCertKeyActivity_GeneratedInjector {
    void injectDeveloperCertKeyActivity(DeveloperCertKeyActivity activity);
}
