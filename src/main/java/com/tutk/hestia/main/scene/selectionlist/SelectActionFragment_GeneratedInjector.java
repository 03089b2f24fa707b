/*
 * Declares the single hook Dagger uses to inject a SelectActionFragment.
 */
package com.tutk.hestia.main.scene.selectionlist;

public interface SelectActionFragment_GeneratedInjector {
  void injectSelectActionFragment(SelectActionFragment selectActionFragment);
}
