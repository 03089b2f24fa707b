/*
 * Holds the app-wide cloud HTTP configuration and builds request URIs from it. setup stores the
 * HttpConfig, wraps it in a LocalDataFactory inside a CloudFactoryImpl, and sets Retrofit's debug
 * flag. Setup must run before any path builder, because getServiceEndPoint throws when no config
 * or endpoint exists. Each builder looks up the endpoint for one service type and adds a path and
 * query parameters to its host.
 */
package com.tutk.cloud.http

import android.content.Context
import android.net.Uri

import com.tutk.cloud.CloudFactoryImpl
import com.tutk.cloud.LocalDataFactory

object ServerConfiguration {

    /**
     * Null until setup runs; each later setup call replaces it with one built on the new config.
     */
    private var factory: CloudFactoryImpl? = null

    internal var httpConfig: HttpConfig? = null
        private set

    fun getFactory() = factory

    fun getServiceEndPoint(serviceType: CloudServiceType): ServiceEndpoint {
        // Throws a plain Throwable, not an Exception, so a catch of Exception will not stop it
        // when setup has not run or the service has no endpoint.
        return httpConfig?.getServiceEndpoint(serviceType)
            ?: throw Throwable("${serviceType.name} ServerGenerator setup not setting")
    }

    fun isAcquiringService(serviceType: CloudServiceType): Boolean {
        // A check that never throws, used to guard calls to getServiceEndPoint.
        return httpConfig?.getServiceEndpoint(serviceType) != null
    }

    private fun isHausetopia(): Boolean {
        return if (isAcquiringService(CloudServiceType.AuthenticationManagement)) {
            // This is an exact string match, so a trailing slash or a different scheme on the host
            // makes it false.
            getServiceEndPoint(CloudServiceType.AuthenticationManagement).host == "https://am1.example"
        } else false
    }

    private fun hausetopiaLoginPath(): Uri {
        val endpoint = getServiceEndPoint(CloudServiceType.AuthenticationManagement)
        // encodedPath replaces any path already present in the host string.
        return Uri.parse(endpoint.host)
            .buildUpon()
            .encodedPath("auth/authorize")
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("state", Config.AM_REQUEST_STATE)
            .appendQueryParameter("client_id", endpoint.clientId)
            .appendQueryParameter("client_secret", endpoint.clientSecret)
            .build()
    }

    fun getLoginPath(): Uri {
        return when {
            // This check must come first, because any host that matches it also satisfies the next
            // branch and would get the other path and parameters.
            isHausetopia() -> {
                hausetopiaLoginPath()
            }
            isAcquiringService(CloudServiceType.AuthenticationManagement) -> {
                val endpoint = getServiceEndPoint(CloudServiceType.AuthenticationManagement)
                Uri.parse(endpoint.host)
                    .buildUpon()
                    .encodedPath("api/v1/auth/authorize")
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("state", Config.AM_REQUEST_STATE)
                    .appendQueryParameter("client_id", endpoint.clientId)
                    .appendQueryParameter("scope", "email")
                    .build()
            }
            else -> Uri.EMPTY
        }
    }

    fun getCloudRecordingPath(udid: String, deviceToken: String): Uri {
        return Uri.parse(getServiceEndPoint(CloudServiceType.CloudRecording).host)
            .buildUpon()
            .encodedPath("vsaas/api/v1/stream/stream_url/$udid")
            .appendQueryParameter("stoken", deviceToken)
            .build()
    }

    fun getKalayPushNotificationPath(udid: String): Uri {
        val baseUrl = getServiceEndPoint(CloudServiceType.KalayPushNotification).host
        return Uri.parse(baseUrl).buildUpon()
            .encodedPath("tpns?cmd=event&uid=$udid")
            .build()
    }

    fun getPushNotificationPath(udid: String): Uri {
        val endpoint = getServiceEndPoint(CloudServiceType.DeviceManagement)
        return Uri.parse(endpoint.host)
            .buildUpon()
            .encodedPath("${endpoint.apiType}/api/v3/dm/create/event")
            .appendQueryParameter("udid", udid)
            .build()
    }

    fun getLastWillPath(udid: String): Uri {
        val endPoint = getServiceEndPoint(CloudServiceType.DeviceManagement)
        return Uri.parse(endPoint.host)
            .buildUpon()
            .appendEncodedPath("${endPoint.apiType}/api/v2/dm/device/events")
            .appendQueryParameter("udid", udid)
            .appendQueryParameter("type", "svr_offline")
            .build()
    }

    @JvmStatic
    fun setup(context: Context, isDebug: Boolean = false, httpConfig: HttpConfig) {
        this.httpConfig = httpConfig

        val localFactory =
            LocalDataFactory(
                context,
                httpConfig
            )
        factory = CloudFactoryImpl(localFactory)

        RetrofitManager.setDebug(isDebug)
    }

    @JvmStatic
    fun setup(context: Context, isDebug: Boolean = false, builder: (DefaultHttpConfig) -> Unit) {
        // The builder lambda changes a fresh DefaultHttpConfig, and the built result goes to the
        // other overload.
        val config = DefaultHttpConfig().apply(builder)
        setup(context, isDebug, config.build())
    }
}
