/*
 * Builds a DM tracking service only when DeviceManagement is acquired.
 */
package com.tutk.cloud

import com.tutk.cloud.data.CloudIdentityStore
import com.tutk.cloud.dm.auth.DMAuthService
import com.tutk.cloud.dm.tracking.DMTrackingService
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.HttpConfig
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.service.TrackingService

internal class TrackingServiceFactory(private val localDataFactory: LocalDataFactory) : ServiceFactory<TrackingService> {
    override fun newInstance(httpConfig: HttpConfig) : TrackingService? {
        // Depends on ServerConfiguration rather than the httpConfig argument.
        return when{ ServerConfiguration.isAcquiringService(CloudServiceType.DeviceManagement) -> {
                // One cloud identity store serves as both the auth service's store and the
                // tracking service's own; null if it cannot be built.
                localDataFactory.findInstance(CloudIdentityStore::class)?.let {
                    DMTrackingService(DMAuthService(it), it)
                }
            }
            else->  null
        }
    }
}
