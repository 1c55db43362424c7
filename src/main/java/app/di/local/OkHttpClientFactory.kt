/*
 * Builds the shared client from a fresh builder with 30-second connect and read timeouts, then
 * adds the log interceptor before the auth-tagged one, so OkHttp runs logging first.
 */
package app.di.local

import java.util.concurrent.TimeUnit

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

import okhttp3.Interceptor
import okhttp3.OkHttpClient

internal fun NoArgSimpleBindingKodein<*>.okHttpClientProvider(): OkHttpClient {
    // 2 種類の timeout をどちらも 30 秒に設定する
    val builder =
        instance<OkHttpClient.Builder>().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)

    return builder
        .addInterceptor(instance<Interceptor>(tag = logInterceptorTag))
        .addInterceptor(instance<Interceptor>(tag = authInterceptorTag))
        .build()
}
