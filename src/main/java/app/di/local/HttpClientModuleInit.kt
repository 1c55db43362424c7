/*
 * Registers the HTTP stack in a Kodein module: the converter factory, the Retrofit and OkHttp
 * builders, two tagged interceptors, the OkHttpClient and Retrofit. The converter factory and the
 * builders use provider bindings, so each lookup builds a new object. The interceptors, the client
 * and Retrofit are singletons created on first request. Resolving Retrofit pulls in the client,
 * which pulls in a builder and both interceptors, so all of these must be resolvable from the same
 * container.
 */
package app.di.local

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * The two Interceptor bindings differ only by these tags, and okHttpClientProvider looks each one
 * up by the same constant, so a changed tag value must still match there.
 */
internal const val logInterceptorTag = "http_client_module_interceptor_log_tag"
internal const val authInterceptorTag = "http_client_module_interceptor_auth_tag"

object HttpClientModuleInit : (Kodein.Builder) -> Unit {
    override fun invoke(builder: Kodein.Builder) {
        registerBindings(builder)
    }

    private fun registerBindings(builder: Kodein.Builder) {

        //------------------------------------------------------------------------------------------

        val converterFactoryBinder = builder.bind<Converter.Factory>()
        val bindingOfLibraryGsonConverterFactory = builder.provider { libraryGsonConverterFactoryProvider() }
        converterFactoryBinder with bindingOfLibraryGsonConverterFactory

        //------------------------------------------------------------------------------------------

        val retrofitBuilderTypeBinder = builder.bind<Retrofit.Builder>()
        // Provider rather than singleton, so each build starts from an unconfigured builder and
        // settings from one build never carry over to another.
        val bindingOfRetrofitBuilder = builder.provider { retrofitBuilderProvider() }
        retrofitBuilderTypeBinder with bindingOfRetrofitBuilder

        //------------------------------------------------------------------------------------------

        val okHttpClientBuilderTypeBinder = builder.bind<OkHttpClient.Builder>()
        val bindingOfOkHttpClientBuilder = builder.provider { okHttpClientBuilderProvider() }
        okHttpClientBuilderTypeBinder with bindingOfOkHttpClientBuilder

        //------------------------------------------------------------------------------------------

        // log
        builder.bind<Interceptor>(tag = logInterceptorTag) with builder.singleton { HttpLoggingInterceptorProvider() }

        // auth
        builder.bind<Interceptor>(tag = authInterceptorTag) with builder.singleton { WebServiceUrlInterceptorProvider() }

        //------------------------------------------------------------------------------------------

        val httpClientTypeBinder = builder.bind<OkHttpClient>()
        // A singleton, so Retrofit and any other injection site share one client with one
        // connection pool.
        val bindingOfOkHttpClient = builder.singleton { okHttpClientProvider() }
        httpClientTypeBinder with bindingOfOkHttpClient

        //------------------------------------------------------------------------------------------
        val retrofitTypeBinder = builder.bind<Retrofit>()
        val bindingOfRetrofit = builder.singleton { retrofitProvider() }
        retrofitTypeBinder with bindingOfRetrofit
    }
}
