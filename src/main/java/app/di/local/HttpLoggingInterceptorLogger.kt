/*
 * Forwards each OkHttp log line to LogUtils at debug level under the tag "OkHttp".
 */
package app.di.local

import app.log.LogUtils

import okhttp3.logging.HttpLoggingInterceptor

internal object HttpLoggingInterceptorLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        LogUtils.logDebug("OkHttp", message)
    }
}
