/*
 * Declares the Dagger hook that injects dependencies into a MeFragment.
 */
package com.tutk.hestia.main.account;

public interface MeFragment_GeneratedInjector {
  void injectMeFragment(MeFragment meFragment);
}
