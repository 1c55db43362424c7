package app.di.local

import com.google.gson.Gson

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

import retrofit2.converter.gson.GsonConverterFactory

/**
 * retrofit に設定する gson converter factory を生成する
 */
internal fun NoArgBindingKodein<*>.libraryGsonConverterFactoryProvider(): GsonConverterFactory {
    // Gson is not bound in this module, so another module in the same container must bind it.
    val gson = instance<Gson>()

    // gson が null の場合は NullPointerException("gson == null") になる
    return GsonConverterFactory.create(gson)
}
