/*
 * Declares the Dagger hook that injects dependencies into a ChangeAccountPasswordActivity.
 */
package com.tutk.hestia.main.account.user;

public interface ChangeAccountPasswordActivity_GeneratedInjector {
  void injectChangeAccountPasswordActivity(ChangeAccountPasswordActivity changeAccountPasswordActivity);
}
