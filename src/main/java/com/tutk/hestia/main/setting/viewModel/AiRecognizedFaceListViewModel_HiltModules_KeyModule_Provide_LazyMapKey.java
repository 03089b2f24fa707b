/*
 * Holds AiRecognizedFaceListViewModel's class name as a string for KeyModule's lazy map key.
 */
package com.tutk.hestia.main.setting.viewModel;

public final class AiRecognizedFaceListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AiRecognizedFaceListViewModel keepFieldType;

  public static String lazyClassKeyName = "com.tutk.hestia.main.setting.viewModel.AiRecognizedFaceListViewModel";
}
