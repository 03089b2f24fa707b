/*
 * One call that sends a TrackingParameter and only completes or fails.
 */
package com.tutk.service;

import com.tutk.cloud.dm.tracking.model.TrackingParameter;
import io.reactivex.rxjava3.core.Completable;

public interface TrackingService {
    Completable logEvent(TrackingParameter parameter);
}
