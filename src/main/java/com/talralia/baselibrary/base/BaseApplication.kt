package com.talralia.baselibrary.base

import android.app.Application
import app.device.SpUtils
import com.talralia.baselibrary.http.HttpUtils

/**
 * Keeps the one application instance and the login token of the requests.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The token saved at login under "authorization" comes back after a restart.
        initRequest(SpUtils.getString("authorization"))
    }

    /**
     * Every later request carries token in its Authorization header; null or empty means logged
     * out, and IS_LOGIN follows.
     */
    fun initRequest(token: String?) {
        HttpUtils.token = token
        BaseConstants.IS_LOGIN = !token.isNullOrEmpty()
    }

    companion object {
        private lateinit var instance: BaseApplication

        fun getInstance(): BaseApplication = instance
    }
}
