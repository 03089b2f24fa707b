/*
 * Declares the Dagger hook that injects dependencies into a MainActivity.
 */
package com.tutk.hestia.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
