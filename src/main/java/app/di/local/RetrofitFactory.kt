/*
 * Builds the Retrofit singleton on a fixed base URL, with the shared OkHttpClient and the bound
 * Gson converter factory. Retrofit tries call adapter factories in the order they are added, so
 * LiveData return types are matched before RxJava2 ones.
 */
package app.di.local

import com.galmetia.network.remote.adapter.LiveDataCallAdapterFactory

import okhttp3.OkHttpClient

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * retrofit を生成する
 */
internal fun NoArgSimpleBindingKodein<*>.retrofitProvider(): Retrofit {
    val builder = instance<Retrofit.Builder>().baseUrl("https://api.example/WebService/")

    return builder
        .client(instance<OkHttpClient>())
        .addCallAdapterFactory(LiveDataCallAdapterFactory())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(instance<Converter.Factory>())
        .build()
}
