/*
 * Sends a FeedbackRequest as a fire-and-forget POST. Gson serializes it, the OkHttp client
 * enqueues it, and a network failure or an answer outside 2xx is only logged, never reported to
 * the caller.
 */
package news.client.core.domain.feedback

import com.google.gson.Gson

import dk.dr.nyheder.domain.rest.entity.ratereminder.FeedbackRequest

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
 * Posts the user's feedback as JSON to the backend's feedback endpoint, in the background.
 */
class FeedbackService(private val client: OkHttpClient, baseUrl: String) {

    private val feedbackUrl: HttpUrl = HttpUrl.get(baseUrl).resolve("feedback")!!

    fun send(feedback: FeedbackRequest) {
        val body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), Gson().toJson(feedback))
        val request = Request.Builder().url(feedbackUrl).post(body).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e, "Sending feedback failed")
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) Timber.e("Sending feedback failed: HTTP %d", it.code())
                }
            }
        })
    }
}
