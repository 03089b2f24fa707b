package com.tutk.hestia.main.share.models;

/**
 * Key name must stay equal to the view model's fully qualified class name.
 */
public final class NebulaLinkViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the view model type referenced for the lazy class key.
  static NebulaLinkViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.share.models.NebulaLinkViewModel";
}
