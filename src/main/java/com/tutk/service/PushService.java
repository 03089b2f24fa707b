/*
 * All four push calls take the same PushParameter type and only complete or fail, returning no
 * data.
 */
package com.tutk.service;

import com.tutk.cloud.push.model.PushParameter;
import io.reactivex.rxjava3.core.Completable;

public interface PushService {
    Completable registerClient(PushParameter parameter);
    Completable mapping(PushParameter parameter);
    Completable unMapping(PushParameter parameter);
    Completable syncMapping(PushParameter parameter);
}
