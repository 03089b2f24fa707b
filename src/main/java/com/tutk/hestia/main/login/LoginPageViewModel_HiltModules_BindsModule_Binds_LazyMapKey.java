/*
 * Records LoginPageViewModel's fully qualified name as the lazy class key string for the binds map
 * entry.
 */
package com.tutk.hestia.main.login;

public final class LoginPageViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoginPageViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.login.LoginPageViewModel";
}
