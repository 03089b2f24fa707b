/*
 * Group calls keyed by pk: listing yields an ArrayList of GroupInfo, while creation, renaming,
 * deletion and adding or removing string lists only complete or fail.
 */
package com.tutk.service;

import com.tutk.cloud.dm.group.model.AddGroupParameter;
import com.tutk.cloud.dm.group.model.GroupInfo;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface GroupService {
    Single<java.util.ArrayList<GroupInfo>> getGroups();
    Completable addGroup(AddGroupParameter parameter);
    Completable updateGroupName(String pk, String name);
    Completable addDevices(String pk, java.util.List<String> devices);
    Completable removeGroup(String pk);
    Completable removeDevices(String pk, java.util.List<String> device);
}
