/*
 * Declares one method through which a Hilt component injects dependencies into a PushActivity.
 */
package com.tutk.hestia.main.push;

public interface PushActivity_GeneratedInjector {
  void injectPushActivity(PushActivity pushActivity);
}
