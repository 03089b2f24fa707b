/*
 * Implements the parameterless data source by delegating to a Remote, which supplies the request
 * objects itself; any exception from the remote call propagates to the caller.
 */
package com.tutk.ditto.model.sample

import com.tutk.ditto.api.http.request.GetOTAModelRequest
import com.tutk.ditto.api.http.request.GetRequest
import com.tutk.ditto.fortest.TestOnly
import java.io.IOException
import timber.log.Timber

@TestOnly
class SampleRepository(private val remote: KtorDocDataSource.Remote) : KtorDocDataSource {
    @Throws(IOException::class)
    override suspend fun getDoc() {
        // The returned HttpResponse is discarded.
        remote.getDoc(GetRequest())
    }

    @Throws(IOException::class)
    override suspend fun getOTAInfo() {
        val response = remote.getOTAInfo(GetOTAModelRequest(appType = "", appVer = "", model = ""))
        // The parsed model is only logged, never returned.
        Timber.d(response.toString())
    }

}
