/*
 * Declares the method through which the generated Dagger component injects dependencies into a
 * ControlPageActivity.
 */
package com.tutk.hestia.main.control;

public interface ControlPageActivity_GeneratedInjector {
  void injectControlPageActivity(ControlPageActivity controlPageActivity);
}
