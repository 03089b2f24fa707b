package com.tutk.hestia.main.splash;

/**
 * Must match the binds key name so both maps use the same key.
 */
public final class SplashViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the view model type referenced for the lazy class key.
  static SplashViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.splash.SplashViewModel";
}
