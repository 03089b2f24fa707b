/*
 * Builds the DM user-state service only when DeviceManagement is acquired.
 */
package com.tutk.cloud

import com.tutk.cloud.data.CloudIdentityStore
import com.tutk.cloud.dm.auth.DMAuthService
import com.tutk.cloud.dm.push.DMUserStateService
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.HttpConfig
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.service.UserStateService

internal class UserStateChangeServiceFactory(private val localDataFactory: LocalDataFactory) : ServiceFactory<UserStateService> {
    override fun newInstance(httpConfig: HttpConfig) : UserStateService? {
        // Depends on ServerConfiguration rather than the httpConfig argument.
        return when{ ServerConfiguration.isAcquiringService(CloudServiceType.DeviceManagement) -> {
                // One cloud identity store serves as both the auth service's store and the
                // user-state service's own; null if it cannot be built.
                localDataFactory.findInstance(CloudIdentityStore::class)?.let {
                    DMUserStateService(DMAuthService(it), it)
                }
            }
            else->  null
        }
    }
}
