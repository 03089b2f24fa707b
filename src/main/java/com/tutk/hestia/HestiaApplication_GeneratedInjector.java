package com.tutk.hestia;

/**
 * A generated entry point for Dagger components.
 */
public interface HestiaApplication_GeneratedInjector {
  /**
   * Members injection entry point for the application object; SingletonC extends this interface,
   * so the root component injects the application's fields.
   */
  void injectHestiaApplication(HestiaApplication hestiaApplication);
}
