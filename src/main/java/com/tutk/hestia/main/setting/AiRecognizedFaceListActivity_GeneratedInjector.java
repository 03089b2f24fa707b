/*
 * Declares the single hook Dagger uses to inject an AiRecognizedFaceListActivity.
 */
package com.tutk.hestia.main.setting;

public interface AiRecognizedFaceListActivity_GeneratedInjector {
  void injectAiRecognizedFaceListActivity(
      AiRecognizedFaceListActivity aiRecognizedFaceListActivity);
}
