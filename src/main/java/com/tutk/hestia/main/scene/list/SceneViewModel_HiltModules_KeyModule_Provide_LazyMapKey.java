/*
 * Holds the class name used as the lazy key for the key entry. The field keeps SceneViewModel
 * referenced.
 */
package com.tutk.hestia.main.scene.list;

public final class SceneViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SceneViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.scene.list.SceneViewModel";
}
