/*
 * Builds a DM share service only when DeviceManagement is acquired.
 */
package com.tutk.cloud

import com.tutk.cloud.data.CloudIdentityStore
import com.tutk.cloud.dm.auth.DMAuthService
import com.tutk.cloud.dm.share.DMShareService
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.HttpConfig
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.service.ShareService

internal class ShareServiceFactory(private val localDataFactory: LocalDataFactory) : ServiceFactory<ShareService> {
    override fun newInstance(httpConfig: HttpConfig) : ShareService? {
        // Depends on ServerConfiguration rather than the httpConfig argument.
        return when{ ServerConfiguration.isAcquiringService(CloudServiceType.DeviceManagement) -> {
                // One cloud identity store serves as both the auth service's store and the share
                // service's own; null if it cannot be built.
                localDataFactory.findInstance(CloudIdentityStore::class)?.let {
                    DMShareService(DMAuthService(it), it)
                }
            }
            else->  null
        }
    }
}
