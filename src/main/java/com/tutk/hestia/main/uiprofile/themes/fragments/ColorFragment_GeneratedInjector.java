/*
 * Declares the hook the component uses to inject ColorFragment's dependencies.
 */
package com.tutk.hestia.main.uiprofile.themes.fragments;

public interface ColorFragment_GeneratedInjector {
  void injectColorFragment(ColorFragment colorFragment);
}
