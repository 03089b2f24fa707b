/*
 * Records LoginPageViewModel's fully qualified name as the lazy class key string for the
 * key-module map entry.
 */
package com.tutk.hestia.main.login;

public final class LoginPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LoginPageViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.login.LoginPageViewModel";
}
