/*
 * Declares the hook the component uses to inject SplashActivity's dependencies.
 */
package com.tutk.hestia.main.splash;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
