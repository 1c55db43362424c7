/*
 * Rewrites each outgoing OkHttp request whose URL contains the fixed default web-service prefix so
 * that it goes to the configured host's web service URL. When no service host is set, or the
 * rewritten URL fails to parse, the original request proceeds unchanged.
 */
package com.galmetia.network.remote.interceptor

import com.galmetia.network.model.Config
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class WebServiceUrlInterceptor(
      val config: Config
) : Interceptor {
    companion object {
        const val TAG = "UrlInterceptor"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        config.serviceHost?.let {
            val urlString = request.url.toString()
            // Point calls to the default web service at the configured host
            var origin = "https://api.example/WebService/"
            // Every occurrence of the prefix is swapped, so the prefix followed by "Login" becomes
            // webServiceUrl followed by "Login".
            val newUrl = urlString.replace(origin, it.webServiceUrl).toHttpUrlOrNull()
            // A null result means the rewritten string is not a valid HTTP URL.
            if (newUrl != null) {
                val newRequest: Request = request.newBuilder()
                      .url(newUrl)
                      .build()
                return chain.proceed(newRequest)
            }
        }


        return chain.proceed(request)
    }
}
