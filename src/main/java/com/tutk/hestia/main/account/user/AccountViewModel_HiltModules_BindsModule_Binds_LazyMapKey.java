package com.tutk.hestia.main.account.user;

/**
 * Key name holder for the map binding of AccountViewModel.
 */
public final class AccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class so it is not stripped
  static AccountViewModel keepFieldType;

  /**
   * Must equal the fully qualified class name of AccountViewModel.
   */
  public static String lazyClassKeyName = "com.tutk.hestia.main.account.user.AccountViewModel";
}
