/*
 * Two calls, checkIn and checkOut, each taking its own parameter type and only completing or
 * failing.
 */
package com.tutk.service;

import com.tutk.cloud.dm.push.model.CheckInParameter;
import com.tutk.cloud.dm.push.model.CheckOutParameter;
import io.reactivex.rxjava3.core.Completable;

public interface UserStateService {
    Completable checkIn(CheckInParameter parameter);
    Completable checkOut(CheckOutParameter parameter);
}
