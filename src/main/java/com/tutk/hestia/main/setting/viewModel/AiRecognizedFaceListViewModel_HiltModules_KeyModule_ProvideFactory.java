/*
 * Adapts KeyModule.provide to Dagger's Factory interface; get boxes the constant true, and create
 * returns one shared instance from a nested holder.
 */
package com.tutk.hestia.main.setting.viewModel;

import dagger.internal.Factory;

public final class AiRecognizedFaceListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AiRecognizedFaceListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AiRecognizedFaceListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first touched, which happens on the first create call.
     */
    static final AiRecognizedFaceListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AiRecognizedFaceListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
