/*
 * Always builds the DM group service, backed by the DM auth service, whatever cloud services are
 * configured.
 */
package com.tutk.cloud

import com.tutk.cloud.data.CloudIdentityStore
import com.tutk.cloud.dm.auth.DMAuthService
import com.tutk.cloud.dm.group.DMGroupService
import com.tutk.cloud.http.HttpConfig
import com.tutk.service.GroupService

class GroupServiceFactory(private val localDataFactory: LocalDataFactory) : ServiceFactory<GroupService> {
    override fun newInstance(httpConfig: HttpConfig): GroupService? {
        // Null when no CloudIdentityStore is registered.
        return localDataFactory.findInstance(CloudIdentityStore::class)?.let {
            DMGroupService(DMAuthService(it), it)
        }
    }
}
