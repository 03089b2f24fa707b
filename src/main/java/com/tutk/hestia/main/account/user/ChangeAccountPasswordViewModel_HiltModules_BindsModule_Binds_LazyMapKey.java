package com.tutk.hestia.main.account.user;

/**
 * Key name holder for the map binding of ChangeAccountPasswordViewModel.
 */
public final class ChangeAccountPasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class so it is not stripped
  static ChangeAccountPasswordViewModel keepFieldType;

  /**
   * Must equal the fully qualified class name of ChangeAccountPasswordViewModel, or the map lookup
   * misses it.
   */
  public static String lazyClassKeyName = "com.tutk.hestia.main.account.user.ChangeAccountPasswordViewModel";
}
