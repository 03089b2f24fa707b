package com.tutk.hestia.main.account.user;

/**
 * Key name holder for the map binding of DeleteAccountViewModel.
 */
public final class DeleteAccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class so it is not stripped
  static DeleteAccountViewModel keepFieldType;

  /**
   * Must equal the fully qualified class name of DeleteAccountViewModel.
   */
  public static String lazyClassKeyName = "com.tutk.hestia.main.account.user.DeleteAccountViewModel";
}
