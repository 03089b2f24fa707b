/*
 * Declares the single hook Dagger uses to inject a ShortcutMenuFragment.
 */
package com.tutk.hestia.main.scene.shortcut;

public interface ShortcutMenuFragment_GeneratedInjector {
  void injectShortcutMenuFragment(ShortcutMenuFragment shortcutMenuFragment);
}
