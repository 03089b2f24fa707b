/*
 * Holds the cloud identity values in the prefs file named by editorName and shares them through
 * one lazily created instance. MyPair keys are provided for the token, the refresh token and the
 * account id.
 */
package com.tutk.cloud.data

import android.content.Context

class CloudIdentityPreference(context: Context) : BasePreference(context) {

  override val editorName: String
    get() = "model_prefs_cloud"

  companion object {

    private var preference: CloudIdentityPreference? = null

    @JvmStatic
    fun getInstance(context: Context): CloudIdentityPreference {
      synchronized(this@Companion) {
        if (preference == null) {
          // The application context is kept, not the context the caller passed in.
          preference = CloudIdentityPreference(context.applicationContext)
        }
      }
      return preference!!
    }

    /**
     * After destroy, the next getInstance builds a new instance.
     */
    internal fun destroy() {
      preference = null
    }

    val TOKEN = MyPair("token", String::class.java, "")
    val REFRESH_TOKEN = MyPair("refresh_token", String::class.java, "")
    val ACCOUNT_ID = MyPair("account_id", String::class.java, "")

  }
}
