package com.tutk.hestia.main.account;

/**
 * Key name holder for the map binding of MeViewModel.
 */
public final class MeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class so it is not stripped
  static MeViewModel keepFieldType;

  /**
   * Must equal the fully qualified class name of MeViewModel.
   */
  public static String lazyClassKeyName = "com.tutk.hestia.main.account.MeViewModel";
}
