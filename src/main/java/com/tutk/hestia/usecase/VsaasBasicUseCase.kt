/*
 * Exchanges a code for a VSaaS token and stores the response locally before passing it on.
 */
package com.tutk.hestia.usecase

import com.tutk.cloud.model.TokenResponse
import com.tutk.hestia.dao.DaoTutkToken
import com.tutk.hestia.dao.DaoTutkTokenInterface
import com.tutk.service.AuthService
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class VsaasBasicUseCase @Inject constructor(
    private val authService: AuthService,
    private val tutkTokens: DaoTutkTokenInterface,
) {
    fun getToken(code: String): Single<TokenResponse> {
        return authService.getVSaaSToken(code)
            .map {
                // The insert runs inside map, only on success. An exception thrown by it fails the
                // returned Single.
                val daoToken = DaoTutkToken(DaoTutkToken.Services.VSaaS, it)
                tutkTokens.insert(daoToken)
                it
            }
    }
}
