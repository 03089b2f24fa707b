/*
 * Gives the Kalay push service only when the configuration acquires it, otherwise null, and
 * httpConfig is unused.
 */
package com.tutk.cloud

import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.HttpConfig
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.service.PushService

class KalayPushNotificationServiceFactory : ServiceFactory<PushService> {
    override fun newInstance(httpConfig: HttpConfig): PushService? {
        return if (ServerConfiguration.isAcquiringService(CloudServiceType.KalayPushNotification)) {
            // The fully qualified name keeps this class apart from the imported PushService
            // interface.
            com.tutk.cloud.push.PushService()
        } else {
            null
        }
    }
}
