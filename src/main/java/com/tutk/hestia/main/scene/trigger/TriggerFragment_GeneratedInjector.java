/*
 * Declares the single hook Dagger uses to inject a TriggerFragment.
 */
package com.tutk.hestia.main.scene.trigger;

public interface TriggerFragment_GeneratedInjector {
  void injectTriggerFragment(TriggerFragment triggerFragment);
}
