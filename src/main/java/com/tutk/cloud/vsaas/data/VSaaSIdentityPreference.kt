/*
 * Holds the VSaaS access and refresh tokens in one process-wide BasePreference instance, which
 * getInstance creates and destroy drops.
 */
package com.tutk.cloud.vsaas.data

import android.content.Context
import com.tutk.cloud.data.BasePreference
import kotlin.jvm.JvmStatic

class VSaaSIdentityPreference(context: Context) : BasePreference(context) {

    companion object {
        private var preference : VSaaSIdentityPreference? = null
        val TOKEN : MyPair<String> = MyPair("token", String::class.java, "")
        val REFRESH_TOKEN : MyPair<String> = MyPair("refresh_token", String::class.java, "")

        @JvmStatic
        fun getInstance(context: Context): VSaaSIdentityPreference {
            // Locking on the companion lets only one thread build the instance, and
            // applicationContext keeps the static field from holding an Activity or other
            // short-lived Context.
            synchronized(this) {
                if (preference == null) {
                    preference = VSaaSIdentityPreference(context.applicationContext)
                }
            }
            return preference!!
        }

        internal fun destroy() {
            preference = null
        }
    }

    override val editorName: String get() {
        return "model_prefs_vsaas"
    }
}
