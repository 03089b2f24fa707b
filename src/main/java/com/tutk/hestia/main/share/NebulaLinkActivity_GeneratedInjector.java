/*
 * Declares the hook the component uses to inject dependencies into NebulaLinkActivity.
 */
package com.tutk.hestia.main.share;

public interface NebulaLinkActivity_GeneratedInjector {
  void injectNebulaLinkActivity(NebulaLinkActivity nebulaLinkActivity);
}
