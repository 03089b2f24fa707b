/*
 * Carries a credential, app token and realm, and packs them into an Android Bundle under three
 * fixed string keys.
 */
package com.tutk.tutkDevice.utils

import android.os.Bundle

class NebulaInfo(
  val credential: String,
  val appToken: String,
  val realm: String = "example-realm"
) {
  fun toBundle() = Bundle().apply {
    putString(KEY_CREDENTIAL, credential)
    putString(KEY_APP_TOKEN, appToken)
    putString(KEY_REALM, realm)
  }

  companion object {
    private const val KEY_CREDENTIAL = "credential"
    private const val KEY_APP_TOKEN = "appToken"
    private const val KEY_REALM = "realm"
  }
}
