/*
 * Declares the method through which the generated Dagger component injects dependencies into a
 * VersionActivity.
 */
package com.tutk.hestia.main.account.version;

public interface VersionActivity_GeneratedInjector {
  void injectVersionActivity(VersionActivity versionActivity);
}
