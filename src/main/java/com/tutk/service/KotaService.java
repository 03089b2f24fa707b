/*
 * One call that turns a KotaParameter into a single KotaResponse or an error.
 */
package com.tutk.service;

import com.tutk.cloud.kota.model.KotaParameter;
import com.tutk.cloud.model.KotaResponse;
import io.reactivex.rxjava3.core.Single;

public interface KotaService {
    Single<KotaResponse> getInfo(KotaParameter parameter);
}
