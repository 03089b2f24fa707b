/*
 * Declares the single hook Dagger uses to inject a SelectDeviceFragment.
 */
package com.tutk.hestia.main.scene.selectionlist;

public interface SelectDeviceFragment_GeneratedInjector {
  void injectSelectDeviceFragment(SelectDeviceFragment selectDeviceFragment);
}
