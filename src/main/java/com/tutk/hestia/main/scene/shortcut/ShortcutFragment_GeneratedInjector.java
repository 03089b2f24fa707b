/*
 * Declares the single hook Dagger uses to inject a ShortcutFragment.
 */
package com.tutk.hestia.main.scene.shortcut;

public interface ShortcutFragment_GeneratedInjector {
  void injectShortcutFragment(ShortcutFragment shortcutFragment);
}
