/*
 * Sharing calls: querySharing is the only one returning data, and the rest only complete or fail;
 * removeSharing and rejectSharing both take a pk and a udid.
 */
package com.tutk.service;

import com.tutk.cloud.dm.share.model.AddShareParameter;
import com.tutk.cloud.dm.share.model.CreateShareParameter;
import com.tutk.cloud.model.ShareDeviceResponse;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

public interface ShareService {
    Completable createSharing(CreateShareParameter parameter);
    Single<ShareDeviceResponse> querySharing();
    Completable acceptSharing(AddShareParameter parameter);
    Completable removeSharing(String pk, String udid);
    Completable rejectSharing(String pk, String udid);
}
