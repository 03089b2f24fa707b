/*
 * Declares one method through which a Hilt component injects dependencies into a SceneActivity.
 */
package com.tutk.hestia.main.scene;

public interface SceneActivity_GeneratedInjector {
  void injectSceneActivity(SceneActivity sceneActivity);
}
