/*
 * Declares the Dagger hook that injects dependencies into a DeleteAccountWebActivity.
 */
package com.tutk.hestia.main.account.user;

public interface DeleteAccountWebActivity_GeneratedInjector {
  void injectDeleteAccountWebActivity(DeleteAccountWebActivity deleteAccountWebActivity);
}
