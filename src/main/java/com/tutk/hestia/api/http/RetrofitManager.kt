/*
 * Builds Retrofit service clients for four servers when the object initializes. All of them share
 * one OkHttp builder with a 20-second read timeout, an interceptor that turns empty 204/205
 * replies into 200 responses, and body-level logging. Each service gets its own Retrofit instance,
 * with Gson conversion by default and RxJava3 call adapting. Properties initialize top to bottom,
 * so retrofitMediaType, the interceptor, httpBuilder and json must stay above the service
 * properties that read them.
 */
package com.tutk.hestia.api.http

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.tutk.hestia.api.http.apis.AmServerApis
import com.tutk.hestia.api.http.apis.CertificateServerApis
import com.tutk.hestia.api.http.apis.IrisServerApis
import com.tutk.hestia.api.http.apis.RuleEngineServerApis
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

object RetrofitManager {
    private val retrofitMediaType = "application/json".toMediaType()

    private val emptyBodyInterceptor = EmptyBodyInterceptor()

    private val httpBuilder = OkHttpClient.Builder()
        .readTimeout(20, TimeUnit.SECONDS)
        .addSingleInterceptor(emptyBodyInterceptor)
        .addSingleInterceptor(getHttpLoggingInterceptor())

    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Uses kotlinx.serialization and ignores unknown JSON keys, while certificationServer reaches
     * the same server through Gson.
     */
    val certificationServerKtx: CertificateServerApis =
        createEndPointClient(
            server = CertificateServerApis.server,
            converterFactory = json.asConverterFactory(retrofitMediaType),
            serviceClass = CertificateServerApis::class.java
        )

    val certificationServer: CertificateServerApis =
        createEndPointClient(
            server = CertificateServerApis.server,
            serviceClass = CertificateServerApis::class.java
        )

    val ruleEngineServer: RuleEngineServerApis =
        createEndPointClient(
            server = RuleEngineServerApis.server,
            serviceClass = RuleEngineServerApis::class.java
        )

    val irisServer: IrisServerApis =
        createEndPointClient(
            server = IrisServerApis.server,
            serviceClass = IrisServerApis::class.java
        )

    val amServer: AmServerApis =
        createEndPointClient(
            server = AmServerApis.server,
            serviceClass = AmServerApis::class.java
        )

    private fun <E> createEndPointClient(
        server: String,
        converterFactory: Converter.Factory = GsonConverterFactory.create(),
        serviceClass: Class<E>
    ): E {
        return getRetrofit(
            server,
            converterFactory
        ).create(serviceClass)
    }

    /**
     * Logs the headers and full bodies of every request and response through Timber, under the
     * OKHTTP tag at info level.
     */
    private fun getHttpLoggingInterceptor() = HttpLoggingInterceptor {
        Timber.tag("OKHTTP").i(it)
    }.apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    /**
     * httpBuilder.build() runs on each call, so each service gets a separate OkHttpClient
     * configured from the same builder.
     */
    private fun getRetrofit(
        server: String,
        converterFactory: Converter.Factory = GsonConverterFactory.create()
    ) = Retrofit
        .Builder()
        .baseUrl(server)
        .client(httpBuilder.build())
        .addConverterFactory(converterFactory)
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()

    /**
     * Skips an interceptor already in the builder's list, compared with equals, so the same
     * instance is never registered twice.
     */
    private fun OkHttpClient.Builder.addSingleInterceptor(interceptor: Interceptor): OkHttpClient.Builder {
        return if (interceptors().contains(interceptor)) {
            this
        } else {
            addInterceptor(interceptor)
        }
    }

    /**
     * Retrofit yields a null body without calling the converter for 204 and 205, so these
     * responses are rewritten as 200 to let the converter run.
     */
    private class EmptyBodyInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var response = chain.proceed(chain.request())
            if (response.isSuccessful && response.code in listOf(204, 205)) {
                // An unknown length reads as -1 and is treated like an empty body. A 204 with no
                // body becomes a 200 carrying "{}", while a 205 with Content-Length 12 keeps its
                // body.
                val contentLength = response.body?.contentLength() ?: -1L
                if (contentLength > 0) {
                    response = response.newBuilder()
                        .code(200)
                        .build()
                } else {
                    response = response.newBuilder()
                        .code(200)
                        .body("{}"
                            .toResponseBody(retrofitMediaType)
                        ).build()
                }
            }
            return response
        }

    }

}
