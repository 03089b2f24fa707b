/*
 * Links each kind of local data to the cloud service it serves. It also names the preference class
 * and identity-store class that hold that data, as KClass references rather than instances.
 */
package com.tutk.cloud.http

import com.tutk.cloud.data.BasePreference
import com.tutk.cloud.data.CloudIdentityPreference
import com.tutk.cloud.data.CloudIdentityStore
import com.tutk.cloud.vsaas.data.VSaaSIdentityPreference
import com.tutk.cloud.vsaas.data.VSaaSIdentityStore
import com.tutk.service.IdentityStore
import kotlin.reflect.KClass

enum class LocalDataType(
    val cloudEndPoint: CloudServiceType,
    val preferenceType: KClass<out BasePreference>, val dataSource: KClass<out IdentityStore>
) {
    DM(
        CloudServiceType.DeviceManagement,
        CloudIdentityPreference::class,
        CloudIdentityStore::class
    ),
    VSAAS(
        CloudServiceType.CloudRecording,
        VSaaSIdentityPreference::class,
        VSaaSIdentityStore::class
    ),
}
