/*
 * Builds RxJava error streams and transformers for network calls, turning failures into the
 * results of ErrorCatcher.parsing. The refresh-token transformers catch an HTTP 401 from upstream,
 * run AuthService.refreshToken, and then subscribe to the same upstream once more. A single
 * BooleanLock shared across the object lets only one refresh start at a time. A 401 that arrives
 * while another refresh holds the lock fails with its parsed error instead of waiting. Refresh
 * failures that parse to TokenError or ServerNotAcceptable are reported as RefreshTokenError.
 */
package com.tutk.cloud.utils

import com.tutk.cloud.http.BaseErrorException
import com.tutk.cloud.http.ErrorCatcher
import com.tutk.service.AuthService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableTransformer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleTransformer
import retrofit2.HttpException
import java.util.concurrent.atomic.AtomicBoolean

object RxUtils {

    // Only one token refresh may run at a time
    private val booleanLock = BooleanLock()

    fun fakeServiceErrorCompletable(): Completable {
        return Completable.error(BaseErrorException.fakeServiceError)
    }

    fun <T : Any> fakeServiceErrorSingle(): Single<T> {
        return Single.error<T>(BaseErrorException.fakeServiceError)
    }

    fun unimplementedApiErrorCompletable(): Completable {
        return Completable.error(BaseErrorException.unimplementedApiError)
    }

    fun <T : Any> unimplementedApiErrorSingle(): Single<T> {
        return Single.error<T>(BaseErrorException.unimplementedApiError)
    }

    /**
     * Errors from upstream are replaced by the value ErrorCatcher.parsing returns, and normal
     * completion passes through unchanged.
     */
    fun errorResumeTransformerCompletable(): CompletableTransformer {
        return CompletableTransformer { upstream ->
            upstream.onErrorResumeNext { throwable ->
                Completable.error(ErrorCatcher.parsing(throwable))
            }
        }
    }
    fun <T : Any> errorResumeTransformerSingle(): SingleTransformer<T, T> {
        return SingleTransformer { source ->
            source.onErrorResumeNext { throwable ->
                Single.error(ErrorCatcher.parsing(throwable))
            }
        }
    }

    /**
     * With a null authDataSource no refresh is tried, and every error is only parsed. For example,
     * a 401 HttpException with the lock free leads to a refresh and a retry, while a 500 or a
     * non-HTTP error is parsed and emitted.
     */
    fun addRefreshTokenTransformerCompletable(authDataSource: AuthService?): CompletableTransformer {
        return CompletableTransformer { upstream ->
            upstream.onErrorResumeNext { throwable ->
                if (authDataSource == null) Completable.error(ErrorCatcher.parsing(throwable))
                 else {
                    val httpException = if (throwable is HttpException) throwable else null
                    if (httpException != null && httpException.code() == authErrorCode) {
                        // If another refresh holds the flag, tryLock returns false and this call
                        // fails with its own parsed error instead of queuing.
                        if (booleanLock.tryLock()) {
                            // doFinally releases the lock once the refresh completes, fails or is
                            // disposed, so a failed refresh does not leave the flag set.
                            refreshToken(authDataSource)
                                .doFinally { booleanLock.unLock() }
                                .andThen(upstream)
                                .onErrorResumeNext { t ->
                                    when (val exception = ErrorCatcher.parsing(t)) {
                                        // Token-related failures from the refresh or the retry are
                                        // collapsed into RefreshTokenError, and any other parsed
                                        // exception is passed on as is.
                                        BaseErrorException.TokenError,
                                        BaseErrorException.ServerNotAcceptable ->
                                            Completable.error(BaseErrorException.RefreshTokenError)
                                        else -> Completable.error(exception)
                                    }
                                }
                        } else Completable.error(ErrorCatcher.parsing(throwable))
                    } else Completable.error(ErrorCatcher.parsing(throwable))
                }
            }
        }
    }

    /**
     * Mirrors the Completable version, but the retried upstream's value is what gets emitted on
     * success.
     */
    fun <T : Any> addRefreshTokenTransformerSingle(authDataSource: AuthService?): SingleTransformer<T, T> {
        return SingleTransformer { upstream ->
            upstream.onErrorResumeNext { throwable ->
                if (authDataSource == null) Single.error<T>(ErrorCatcher.parsing(throwable))
                 else {
                    val httpException = if (throwable is HttpException) throwable else null
                    if (httpException != null && httpException.code() == authErrorCode) {
                        if (booleanLock.tryLock()) {
                            refreshToken(authDataSource)
                                .doFinally { booleanLock.unLock() }
                                .andThen(upstream)
                                .onErrorResumeNext { t ->
                                    when (val exception = ErrorCatcher.parsing(t)) {
                                        BaseErrorException.TokenError,
                                        BaseErrorException.ServerNotAcceptable ->
                                            Single.error<T>(BaseErrorException.RefreshTokenError)
                                        else -> Single.error<T>(exception)
                                    }
                                }
                        } else Single.error<T>(ErrorCatcher.parsing(throwable))
                    } else Single.error<T>(ErrorCatcher.parsing(throwable))
                }
            }
        }
    }

    /**
     * The refresh result is discarded, so only success or failure decides whether the retry runs.
     */
    private fun refreshToken(authDataSource: AuthService): Completable {
        return authDataSource
            .refreshToken()
            .flatMapCompletable { Completable.complete() }
    }

    /**
     * 401 is the HTTP Unauthorized status.
     */
    private const val authErrorCode = 401

    /**
     * Non-blocking flag: compareAndSet lets exactly one caller take it until unLock, and unLock
     * returns false when the flag was not held.
     */
    class BooleanLock {

        private val lock = AtomicBoolean(false)

        fun tryLock(): Boolean = lock.compareAndSet(false, true)

        fun unLock(): Boolean = lock.compareAndSet(true, false)

    }

}
