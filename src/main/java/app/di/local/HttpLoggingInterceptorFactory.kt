/*
 * Builds the logging interceptor that writes OkHttp traffic through HttpLoggingInterceptorLogger,
 * and the module keeps it as a singleton under the log tag.
 */
package app.di.local

import okhttp3.logging.HttpLoggingInterceptor

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal fun NoArgSimpleBindingKodein<*>.HttpLoggingInterceptorProvider(): HttpLoggingInterceptor {
    return HttpLoggingInterceptor(HttpLoggingInterceptorLogger)
        .apply {
            // "pro" の場合は log を出力しない
            level = if ("pro" == "pro") HttpLoggingInterceptor.Level.NONE else HttpLoggingInterceptor.Level.BODY
        }
}
