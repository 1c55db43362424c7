/*
 * Creates the interceptor bound under the auth tag from the container's Config, and the singleton
 * binding means Config is resolved only on the first lookup.
 */
package app.di.local

import com.galmetia.network.model.Config
import com.galmetia.network.remote.interceptor.WebServiceUrlInterceptor

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

/**
 * WebServiceUrlInterceptor を生成する
 *
 * @return a [WebServiceUrlInterceptor] instance
 */
internal fun NoArgSimpleBindingKodein<*>.WebServiceUrlInterceptorProvider(): WebServiceUrlInterceptor {
    return WebServiceUrlInterceptor(instance<Config>())
}
