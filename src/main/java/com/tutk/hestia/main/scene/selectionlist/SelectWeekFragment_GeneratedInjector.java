/*
 * Declares the single hook Dagger uses to inject a SelectWeekFragment.
 */
package com.tutk.hestia.main.scene.selectionlist;

public interface SelectWeekFragment_GeneratedInjector {
  void injectSelectWeekFragment(SelectWeekFragment selectWeekFragment);
}
