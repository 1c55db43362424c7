package app.di.local

import org.kodein.di.bindings.NoArgBindingKodein

import okhttp3.OkHttpClient

/**
 * ok http client builder を生成する
 */
internal fun NoArgBindingKodein<*>.okHttpClientBuilderProvider(): OkHttpClient.Builder = OkHttpClient.Builder()
