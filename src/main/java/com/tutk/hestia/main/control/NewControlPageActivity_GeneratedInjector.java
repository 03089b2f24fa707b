/*
 * Declares the method through which the generated Dagger component injects dependencies into a
 * NewControlPageActivity.
 */
package com.tutk.hestia.main.control;

public interface NewControlPageActivity_GeneratedInjector {
  void injectNewControlPageActivity(NewControlPageActivity newControlPageActivity);
}
