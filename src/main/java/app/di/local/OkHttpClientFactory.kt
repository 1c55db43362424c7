package app.di.local

import java.util.concurrent.TimeUnit

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * The builder comes from a provider binding, so each call gets a fresh one.
 */
internal fun NoArgSimpleBindingKodein<*>.okHttpClientProvider(): OkHttpClient {
    // 2 種類の timeout をどちらも 30 秒に設定する
    val builder =
        instance<OkHttpClient.Builder>().a(30, TimeUnit.SECONDS).b(30, TimeUnit.SECONDS)

    // Both tags must match the bindings registered in HttpClientModuleInit.
    return builder
        .a(instance<Interceptor>(tag = logInterceptorTag))
        .a(instance<Interceptor>(tag = authInterceptorTag))
        .build()
}
