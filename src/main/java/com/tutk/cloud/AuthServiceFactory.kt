/*
 * Picks which AuthService implementation to build from the services ServerConfiguration reports as
 * being acquired. The cases are checked in order and the first match wins. Every branch needs a
 * CloudIdentityStore from localDataFactory, and the first branch also needs a VSaaSIdentityStore.
 * When a required store is not found, the result is null.
 */
package com.tutk.cloud

import com.tutk.cloud.aa.AAAuthService
import com.tutk.cloud.data.CloudIdentityStore
import com.tutk.cloud.dm.auth.DMAuthService
import com.tutk.cloud.http.CloudServiceType
import com.tutk.cloud.http.HttpConfig
import com.tutk.cloud.http.ServerConfiguration
import com.tutk.cloud.vsaas.auth.VSaaSAuthService
import com.tutk.cloud.vsaas.data.VSaaSIdentityStore
import com.tutk.service.AuthService

class AuthServiceFactory(private val localDataFactory: LocalDataFactory): ServiceFactory<AuthService> {
    override fun newInstance(httpConfig: HttpConfig): AuthService? {
        return when {
            // DeviceManagement plus CloudRecording comes first, even if
            // AuthenticationAuthorization is also acquired. Both stores must be found, or null is
            // returned.
            ServerConfiguration.isAcquiringService(CloudServiceType.DeviceManagement)
                    && ServerConfiguration.isAcquiringService(CloudServiceType.CloudRecording) -> {
                val dmAuthService = localDataFactory.findInstance(CloudIdentityStore::class)?.let {
                    DMAuthService(it)
                }
                val vsaasAuthService = localDataFactory.findInstance(VSaaSIdentityStore::class)?.let {
                    VSaaSAuthService(it)
                }
                if (vsaasAuthService != null && dmAuthService != null) {
                    DMAMVSaaSAuthService(vsaasAuthService, dmAuthService)
                } else {
                    null
                }
            }
            // Reached only when CloudRecording is not acquired with DeviceManagement. The DM and
            // AA services share one CloudIdentityStore.
            ServerConfiguration.isAcquiringService(CloudServiceType.DeviceManagement)
                    && ServerConfiguration.isAcquiringService(CloudServiceType.AuthenticationAuthorization) -> {
                localDataFactory.findInstance(CloudIdentityStore::class)?.let {
                    AADMAuthService(DMAuthService(it), AAAuthService(it))
                }
            }
            // AuthenticationAuthorization without DeviceManagement gives an AA-only service.
            ServerConfiguration.isAcquiringService(CloudServiceType.AuthenticationAuthorization) -> {
                print("AuthenticationAuthorization")
                localDataFactory.findInstance(CloudIdentityStore::class)?.let {
                    AAAuthService(it)
                }
            }
            else -> {
                // The fallback covers every other case, including when no listed service is
                // acquired. Here "other" is printed only if the store is found.
                localDataFactory.findInstance(CloudIdentityStore::class)?.let {
                    print("other")
                    DMAuthService(it)
                }
            }
        }
    }
}
