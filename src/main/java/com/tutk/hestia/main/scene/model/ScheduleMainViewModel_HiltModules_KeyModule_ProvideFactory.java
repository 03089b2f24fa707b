/*
 * Adapts KeyModule.provide to Dagger's Factory interface; get boxes the constant true, and create
 * returns one shared instance kept in a nested holder class.
 */
package com.tutk.hestia.main.scene.model;

import dagger.internal.Factory;

public final class ScheduleMainViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ScheduleMainViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ScheduleMainViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first touched, which happens the first time create runs.
     */
    static final ScheduleMainViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScheduleMainViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
