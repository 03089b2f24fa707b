/*
 * Declares the Dagger hook that injects dependencies into a DeleteAccountActivity.
 */
package com.tutk.hestia.main.account.user;

public interface DeleteAccountActivity_GeneratedInjector {
  void injectDeleteAccountActivity(DeleteAccountActivity deleteAccountActivity);
}
