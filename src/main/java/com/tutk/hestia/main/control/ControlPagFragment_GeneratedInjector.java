/*
 * Declares the method through which the generated Dagger component injects dependencies into a
 * ControlPagFragment.
 */
package com.tutk.hestia.main.control;

public interface ControlPagFragment_GeneratedInjector {
  void injectControlPagFragment(ControlPagFragment controlPagFragment);
}
