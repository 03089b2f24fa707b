/*
 * Runs HestiaApi's callback calls against a CloudStandIn started for each test. A sign-in code is
 * obtained by posting the server's login form directly and exchanged for tokens that are saved
 * with SPUtil. Then a device is added and the device list read back. Callbacks feed a blocking
 * queue, so the test thread waits for each answer in turn.
 */
package com.tutk.hestia.api

import com.tutk.cloud.http.ServerConfiguration
import com.tutk.hestia.utils.SPUtil
import com.tencent.mmkv.MMKV
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.cloud.CloudStandIn
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The older screens' sign-in and device list through HestiaApi, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HestiaApiTest {
    private val redirect = "https://app.example/callback"
    private lateinit var cloud: CloudStandIn
    /**
     * Each answer is queued as code and body; a transport failure queues -1 with the exception
     * text, so next() returns rather than timing out.
     */
    private val answers = LinkedBlockingQueue<Pair<Int, String>>()
    private val callback = object : Callback {
        override fun onFailure(call: Call, e: IOException) { answers.add(-1 to e.toString()) }
        override fun onResponse(call: Call, response: Response) { answers.add(response.code to response.body!!.string()) }
    }

    @Before
    fun setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        cloud = CloudStandIn.start()
        ServerConfiguration.setup(RuntimeEnvironment.getApplication()) {
            it.addAuthenticationManagementService("default", cloud.url(), "app", "", redirect)
            it.addDeviceManagementService(cloud.url(), "app")
        }
    }

    @After
    fun tearDown() = cloud.stop()

    private fun signInCode(account: String): String {
        // This is the login path plus this test's redirect_uri. Its client_id, redirect_uri and
        // state are copied into the form, and !! fails if one is absent.
        val login = ServerConfiguration.getLoginPath().buildUpon().appendQueryParameter("redirect_uri", redirect).build().toString().toHttpUrl()
        val form = FormBody.Builder().add("account", account).add("password", "pw")
        listOf("client_id", "redirect_uri", "state").forEach { form.add(it, login.queryParameter(it)!!) }
        // Redirects are not followed, so the Location header carrying the code can be read.
        val answer = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(login).post(form.build()).build()).execute()
        // For example, a Location of callback?code=abc&state=s gives abc.
        return answer.header("Location")!!.substringAfter("code=").substringBefore('&')
    }

    /**
     * Waits up to 10 s; no answer fails the test through !!.
     */
    private fun next(): Pair<Int, String> = answers.poll(10, TimeUnit.SECONDS)!!

    @Test
    fun addedDeviceIsInTheOlderDeviceList() {
        HestiaApi.getHestiaToken(signInCode("alice"), callback)
        val tokens = JSONObject(next().second)
        SPUtil.put("access_token", tokens.getString("access_token"))
        SPUtil.put("refresh_token", tokens.getString("refresh_token"))

        HestiaApi.addDevice(JSONObject().put("udid", "UDID1").put("fwVer", "1.0.2:b7").put("displayName", "Door")
            .put("credential", "secret1").put("type", "camera"), callback)
        assertEquals(200, next().first)

        HestiaApi.getDeviceList(callback)
        // Takes the first entry of data, the one device added above.
        val device = JSONObject(next().second).getJSONArray("data").getJSONObject(0)
        assertEquals(listOf("UDID1", "Door", "secret1"),
            listOf(device.getString("udid"), device.getString("displayName"), device.getString("credential")))
    }
}
