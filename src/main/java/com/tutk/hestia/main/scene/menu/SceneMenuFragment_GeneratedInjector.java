/*
 * Declares one method through which a Hilt component injects dependencies into a
 * SceneMenuFragment.
 */
package com.tutk.hestia.main.scene.menu;

public interface SceneMenuFragment_GeneratedInjector {
  void injectSceneMenuFragment(SceneMenuFragment sceneMenuFragment);
}
