package com.tutk.hestia.main.share.models;

/**
 * The string key must match the fully qualified class name of NebulaLinkViewModel or lookup fails.
 */
public final class NebulaLinkViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the view model type referenced for the lazy class key.
  static NebulaLinkViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.share.models.NebulaLinkViewModel";
}
