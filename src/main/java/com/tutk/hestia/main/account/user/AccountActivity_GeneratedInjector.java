/*
 * Declares the Dagger hook that injects dependencies into an AccountActivity.
 */
package com.tutk.hestia.main.account.user;

public interface AccountActivity_GeneratedInjector {
  void injectAccountActivity(AccountActivity accountActivity);
}
