/*
 * Implements GroupService by returning RxUtils.fakeServiceErrorSingle() from getGroups and
 * RxUtils.fakeServiceErrorCompletable() from every other method. No group state is kept, so adds
 * and removes never affect later calls.
 */
package com.tutk.fake

import com.tutk.cloud.dm.group.model.AddGroupParameter
import com.tutk.cloud.dm.group.model.GroupInfo
import com.tutk.cloud.utils.RxUtils
import com.tutk.service.GroupService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class FakeGroupService : GroupService {
    /**
     * The helper's type parameter is inferred as ArrayList<GroupInfo>.
     */
    override fun getGroups(): Single<ArrayList<GroupInfo>> {
        return RxUtils.fakeServiceErrorSingle()
    }

    override fun addGroup(parameter: AddGroupParameter): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }
    
    override fun updateGroupName(pk: String, name: String): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    /**
     * The pk and devices list are ignored, whether empty or duplicated.
     */
    override fun addDevices(pk: String, devices: List<String>): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    override fun removeGroup(pk: String): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }

    override fun removeDevices(pk: String, device: List<String>): Completable {
        return RxUtils.fakeServiceErrorCompletable()
    }
}
