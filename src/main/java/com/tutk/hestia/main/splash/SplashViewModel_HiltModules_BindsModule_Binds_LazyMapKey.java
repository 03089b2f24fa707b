package com.tutk.hestia.main.splash;

/**
 * Key string must equal SplashViewModel's fully qualified name.
 */
public final class SplashViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the view model type referenced for the lazy class key.
  static SplashViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.splash.SplashViewModel";
}
