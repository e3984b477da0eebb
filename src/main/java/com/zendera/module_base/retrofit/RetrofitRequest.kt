package com.zendera.module_base.retrofit

import android.os.Handler
import android.os.Looper
import com.zendera.module_base.BaseManager
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Sends the app's requests to the server of BaseManager's callback, with the session token in the
 * "token" header, and hands each reply to its Subscriber on the main thread.
 */
object RetrofitRequest {
    private val retrofits = HashMap<String, Retrofit>()

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = BaseManager.callBack.token
                val request = if (token == null) chain.request()
                else chain.request().newBuilder().header("token", token).build()
                chain.proceed(request)
            }
            .build()
    }

    /**
     * GET: params go as the query string (toString of each value). A null map or value sends none.
     */
    fun <T> sendGetRequest(url: String, params: Map<String, Any?>?, subscriber: Subscriber<T>) {
        retrofit().create(GetRequest::class.java).getMap(url, fields(params)).enqueue(callback(subscriber))
    }

    /**
     * POST: params go as form fields (toString of each value). A null map or value sends none.
     */
    fun <T> sendPostRequest(url: String, params: Map<String, Any?>?, subscriber: Subscriber<T>) {
        retrofit().create(PostRequest::class.java).postMap(url, fields(params)).enqueue(callback(subscriber))
    }

    private fun fields(params: Map<String, Any?>?): Map<String, Any> {
        val fields = HashMap<String, Any>()
        params?.forEach { (key, value) -> if (value != null) fields[key] = value }
        return fields
    }

    /**
     * One Retrofit per base URL, read at each call so a changed address takes effect.
     */
    @Synchronized
    private fun retrofit(): Retrofit {
        val baseUrl = BaseManager.callBack.baseUrl
        return retrofits.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
        }
    }

    /**
     * A body goes to setData; an HTTP error status is a server error; a failed call (no reply)
     * goes to onFailure. onComplete runs last.
     */
    private fun <T> callback(subscriber: Subscriber<T>) = object : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                subscriber.setData(body)
            } else {
                subscriber.onServerError()
                subscriber.onAfterFailure(-1, null)
            }
            subscriber.onComplete()
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            subscriber.onFailure(t)
            subscriber.onAfterFailure(-1, null)
            subscriber.onComplete()
        }
    }
}
