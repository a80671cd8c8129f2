/*
 * Wraps OkHttp's asynchronous calls for paths under one base URL. get and post build a request and
 * pass it to enqueue, which runs it on OkHttp's threads and posts the outcome through a
 * main-looper handler, so onResult may touch views. Every failure, network or HTTP, reaches the
 * caller as null and is logged.
 */
package app.news.core.data.service

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import timber.log.Timber

import java.io.IOException

/**
 * Fetches and posts the news backend's documents in the background; the answer's body (null when
 * the call failed) is handed over on the main thread.
 */
class BackendCall(private val client: OkHttpClient, baseUrl: String) {

    private val base: HttpUrl = HttpUrl.get(baseUrl)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A path the base URL cannot resolve makes resolve return null, and the !! then throws here,
     * on the caller's thread.
     */
    fun get(path: String, onResult: (String?) -> Unit) =
            enqueue(Request.Builder().url(base.resolve(path)!!).build(), onResult)

    fun post(path: String, payload: Any, onResult: (String?) -> Unit = {}) {
        val body = RequestBody.create(JSON, Gson().toJson(payload))
        enqueue(Request.Builder().url(base.resolve(path)!!).post(body).build(), onResult)
    }

    /**
     * Calls cancelled here end in onFailure, so their callers still receive null on the main
     * thread.
     */
    fun cancelAll() = client.dispatcher().cancelAll()

    private fun enqueue(request: Request, onResult: (String?) -> Unit) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e, "%s %s failed", request.method(), request.url())
                mainHandler.post { onResult(null) }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use {
                    // Only a 2xx answer yields its body; HTTP 404, for example, logs the code and
                    // yields null. use closes the response in either case.
                    if (it.isSuccessful) it.body()?.string() else null.also { _ ->
                        Timber.e("%s %s failed: HTTP %d", request.method(), request.url(), it.code())
                    }
                }
                mainHandler.post { onResult(body) }
            }
        })
    }

    companion object {
        private val JSON = MediaType.get("application/json; charset=utf-8")
    }
}
