/*
 * Runs one HTTP GET off the main thread with AsyncTask and hands back a Result. Callers pass the
 * URL as the first parameter.
 */
package com.tutk.tutkpush

import android.os.AsyncTask
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * One GET to the KPNS server; the result is the response text and HTTP code, or the error and -1.
 */
@Suppress("DEPRECATION")
class KpnsRequestTask : AsyncTask<String, Void, KpnsRequestTask.Result>() {
    class Result(val result: String?, val code: Int)

    override fun doInBackground(vararg params: String): Result {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(params[0]).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            val code = connection.responseCode
            // Codes of 400 and above are read from the error stream, which can be null and then
            // leaves the result null.
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            Result(stream?.bufferedReader()?.use { it.readText() }, code)
        } catch (e: IOException) {
            Logger.error("KpnsRequestTask", "request failed: $e")
            Result(e.toString(), -1)
        } finally {
            connection?.disconnect()
        }
    }
}
