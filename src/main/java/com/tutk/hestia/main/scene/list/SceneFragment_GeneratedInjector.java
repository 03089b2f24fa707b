/*
 * Declares one method through which a Hilt component injects dependencies into a SceneFragment.
 */
package com.tutk.hestia.main.scene.list;

public interface SceneFragment_GeneratedInjector {
  void injectSceneFragment(SceneFragment sceneFragment);
}
