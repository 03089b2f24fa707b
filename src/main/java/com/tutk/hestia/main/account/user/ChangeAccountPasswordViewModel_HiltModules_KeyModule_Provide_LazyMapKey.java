package com.tutk.hestia.main.account.user;

/**
 * Key name holder for the key-set entry of ChangeAccountPasswordViewModel.
 */
public final class ChangeAccountPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps a reference to the key class so it is not stripped
  static ChangeAccountPasswordViewModel keepFieldType;

  /**
   * Must equal the fully qualified class name of ChangeAccountPasswordViewModel.
   */
  public static String lazyClassKeyName = "com.tutk.hestia.main.account.user.ChangeAccountPasswordViewModel";
}
