/*
 * Builds the API client for the VSaaSAPIs interface and the auth headers its calls send.
 */
package com.tutk.hestia.http

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManager {
    companion object {
        /**
         * Creates a fresh Retrofit on every call, decoding bodies with Gson and letting interface
         * methods return RxJava2 types.
         */
        fun getClient(): VSaaSAPIs {
            return Retrofit.Builder()
                .baseUrl("https://api.service.example")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(VSaaSAPIs::class.java)
        }

        /**
         * Sends the token as a Bearer credential and marks the body as JSON.
         */
        fun getHeader(token: String): HashMap<String, String> {
            val map = HashMap<String, String>()
            map["Authorization"] = "Bearer $token"
            map["content-type"] = "application/json"
            return map
        }
    }
}
