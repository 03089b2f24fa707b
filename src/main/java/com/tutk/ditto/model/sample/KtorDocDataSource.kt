/*
 * Declares a test-only contract for fetching sample data: the outer interface has parameterless
 * suspend fetches, and its nested Remote interface takes request objects and returns either the
 * raw HTTP response or a parsed OTA model.
 */
package com.tutk.ditto.model.sample

import com.tutk.ditto.api.http.request.BaseRequest
import com.tutk.ditto.api.http.request.GetOTAModelRequest
import com.tutk.ditto.api.http.response.OTAModelResponse
import com.tutk.ditto.fortest.TestOnly
import io.ktor.client.statement.HttpResponse
import java.io.IOException

@TestOnly
interface KtorDocDataSource {
    @Throws(IOException::class)
    suspend fun getDoc()
    @Throws(IOException::class)
    suspend fun getOTAInfo()


    /**
     * Declares no members, so it imposes nothing on implementers.
     */
    interface Local
    interface Remote {
        @Throws(IOException::class)
        suspend fun getDoc(request: BaseRequest): HttpResponse
        @Throws(IOException::class)
        suspend fun getOTAInfo(request: GetOTAModelRequest): OTAModelResponse
    }
}
