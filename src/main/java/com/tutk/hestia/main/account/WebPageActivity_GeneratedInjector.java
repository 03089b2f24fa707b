/*
 * Declares the Dagger hook that injects dependencies into a WebPageActivity.
 */
package com.tutk.hestia.main.account;

public interface WebPageActivity_GeneratedInjector {
  void injectWebPageActivity(WebPageActivity webPageActivity);
}
