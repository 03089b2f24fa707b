/*
 * Extension functions and helpers that set which threads RxJava streams run on and wrap streams
 * with shared behavior. The mainSchedulers extensions start the work on the IO scheduler and
 * deliver results on the Android main thread, and delay builds on them. The RxUtils transformers
 * are applied with compose. One pair ties a progress indicator to a stream's lifetime and logs its
 * errors. The other retries a request once after refreshing the auth token on an HTTP 401.
 */
package com.tutk.hestia.utils

import android.os.Looper
import com.tutk.hestia.base.ProgressableView
import com.tutk.hestia.dao.AppDatabase
import com.tutk.hestia.dao.DaoTutkToken
import com.tutk.service.AuthService
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableTransformer
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.HttpException
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * subscribeOn picks where the upstream work starts (the IO pool), and observeOn moves every later
 * emission and terminal event to the main thread, so subscribers can touch views.
 */
fun <T : Any> Single<T>.mainSchedulers(): Single<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T : Any> Observable<T>.mainSchedulers(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun Completable.mainSchedulers(): Completable {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T : Any> Flowable<T>.mainSchedulers(): Flowable<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T : Any> Maybe<T>.mainSchedulers(): Maybe<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}


object RxUtils {

    /**
     * Progress is shown on subscribe and hidden in doFinally, which runs on success, error or
     * disposal, so the indicator is cleared even when the caller cancels. A null view only skips
     * the progress calls, and errors are still logged under the tag.
     */
    fun <T : Any> applyProgressSingle(
        view: ProgressableView?,
        tag: String = ""
    ): SingleTransformer<T, T> {
        return SingleTransformer { single ->
            single.doOnSubscribe { view?.showProgress() }
                .doFinally { view?.hideProgress() }
                .doOnError { Timber.tag(tag).e(it) }
        }
    }

    /**
     * Completable form of applyProgressSingle, with the same show, hide and log steps.
     */
    fun applyProgressCompletable(
        view: ProgressableView?,
        tag: String = ""
    ): CompletableTransformer {
        return CompletableTransformer { completable ->
            completable
                .doOnSubscribe { view?.showProgress() }
                .doFinally { view?.hideProgress() }
                .doOnError { Timber.tag(tag).e(it) }
        }
    }

    fun <T : Any> checkTokenSchedulersSingle(
        authService: AuthService,
        appDatabase: AppDatabase
    ): SingleTransformer<T, T> {
        return SingleTransformer { single ->
            single
                // refresh token
                .onErrorResumeNext {
                    // On a 401 the token is refreshed and stored under the DM service, and then
                    // the original upstream is subscribed again. flatMap resubscribes the upstream
                    // without this error handler, so a second failure, a 401 included, goes
                    // straight to the subscriber.
                    if (it is HttpException && it.code() == 401) {
                        authService.refreshToken()
                            .doOnSuccess { tokenInfo ->
                                appDatabase.tutkTokens().insert(
                                    DaoTutkToken(
                                        DaoTutkToken.Services.DM,
                                        tokenInfo
                                    )
                                )
                            }
                            .flatMap { single }
                    } else {
                        // Any error other than an HTTP 401, including errors that are not HTTP
                        // errors, passes through unchanged.
                        Single.error(it)
                    }
                }
                .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Uses the given looper if there is one, otherwise the calling thread's looper, or the main
     * looper when the calling thread has none.
     */
    fun getUsableThreadLooper(looper: Looper?): Scheduler {
        return if (looper != null) {
            AndroidSchedulers.from(looper)
        } else {
            if (Looper.myLooper() == null) {
                // A thread with no looper has none running to take the work, so the main looper
                // takes it.
                return AndroidSchedulers.from(Looper.getMainLooper())
            }

            AndroidSchedulers.from(Looper.myLooper()!!)
        }
    }

    /**
     * Emits a single 0L after timeMs milliseconds on the main thread and then completes.
     */
    fun delay(timeMs: Long): Flowable<Long> {
        return Flowable.timer(
            timeMs,
            TimeUnit.MILLISECONDS
        ).mainSchedulers()
    }
}
