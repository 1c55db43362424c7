package app.di.local

import org.kodein.di.bindings.NoArgBindingKodein

import retrofit2.Retrofit

/**
 * retrofit builder を生成する
 */
internal fun NoArgBindingKodein<*>.retrofitBuilderProvider(): Retrofit.Builder = Retrofit.Builder()
