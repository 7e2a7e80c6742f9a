package com.talralia.baselibrary.http

import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.talralia.baselibrary.base.BaseConstants
import io.reactivex.Observable
import retrofit2.converter.scalars.ScalarsConverterFactory
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Requests to the API under BaseConstants.BASE_URL. Every reply is the envelope
 * {"code", "msg", "data"}: code 200 gives data (as JSON text, or parsed into the class asked for),
 * any other code fails with ApiException(code, msg). Paths are relative, without a leading slash.
 */
class HttpUtils {

    @JvmSuppressWildcards
    interface Api {
        @GET
        fun get(@Url path: String, @QueryMap params: Map<String, Any>): Observable<Response<String>>

        @FormUrlEncoded
        @POST
        fun post(@Url path: String, @FieldMap params: Map<String, Any>): Observable<Response<String>>

        @POST
        fun upload(@Url path: String, @Body body: RequestBody): Observable<Response<String>>
    }

    /**
     * A reply whose envelope code is not 200; the message is the envelope's msg.
     */
    class ApiException(val code: Int, msg: String?) : RuntimeException(msg)

    companion object {
        /**
         * Sent as the Authorization header while not empty; BaseApplication.initRequest sets it.
         */
        @Volatile
        var token: String? = null

        private val gson = Gson()

        private val api: Api by lazy {
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val value = token
                    val request = chain.request()
                    chain.proceed(if (value.isNullOrEmpty()) request
                    else request.newBuilder().header("Authorization", value).build())
                }
                .build()
            Retrofit.Builder()
                .baseUrl(BaseConstants.BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(Api::class.java)
        }

        fun get(path: String): Observable<String> = data(api.get(path, emptyMap()))

        fun <T> get(path: String, clazz: Class<T>): Observable<T> = data(api.get(path, emptyMap()), clazz)

        /**
         * The params go out as query parameters.
         */
        fun get(path: String, params: Map<String, Any>): Observable<String> = data(api.get(path, params))

        /**
         * The params, null meaning none, go out as form fields.
         */
        fun post(path: String, params: Map<String, Any>?): Observable<String> =
            data(api.post(path, params ?: emptyMap()))

        fun <T> post(path: String, params: Map<String, Any>?, clazz: Class<T>): Observable<T> =
            data(api.post(path, params ?: emptyMap()), clazz)

        /**
         * The body is sent as it is.
         */
        fun upload(path: String, body: RequestBody): Observable<String> = data(api.upload(path, body))

        /**
         * Opens the envelope, also of a reply with an HTTP error status, and gives its data as
         * JSON text ("null" when there is none).
         */
        private fun data(reply: Observable<Response<String>>): Observable<String> = reply.map { response ->
            val envelope = JsonParser.parseString(response.body() ?: response.errorBody()!!.string()).asJsonObject
            val code = envelope.get("code").asInt
            if (code != 200) throw ApiException(code, envelope.get("msg")?.asString)
            (envelope.get("data") ?: JsonNull.INSTANCE).toString()
        }

        private fun <T> data(reply: Observable<Response<String>>, clazz: Class<T>): Observable<T> =
            data(reply).map { gson.fromJson(it, clazz) }
    }
}
