package app.di.local

import com.galmetia.network.remote.api.AuthServer
import com.galmetia.network.remote.api.FcmServer
import com.galmetia.network.remote.api.GoServer

import org.kodein.di.Kodein

import q.b.a.a0
import q.b.a.d0
import q.b.a.g0.m_2
import q.b.a.g0.n_2
import q.b.a.g0.w
import q.b.a.h0.c

import s.e0

object ServiceModule {

    /**
     * Module registered under the name "serviceModule"; its bindings all come from
     * ServiceBindings.configure.
     */
    val serviceModule =
        Kodein.f_2("serviceModule", false, null, ServiceBindings::configure, 6)

    object ServiceBindings {
        // Binds each server API as a singleton created through the injected e0 instance.
        fun configure(receiver: Kodein.b) {
            // Each server follows the same order: get a binder keyed by one type token, build a
            // binding typed by a second token, then attach the binding to that binder.
            var authServerType = d0.a(AuthServerTypeRef())
            val builder = receiver as c
            val authServerBinder = builder.a(authServerType, null, null)
            val authServerBinding = w(
                n_2(),
                (receiver as c).a_4,
                d0.a(AuthServerTypeRef2().a()),
                null,
                true,
                AuthServerFactory
            )
            (authServerBinder as c.b).a(authServerBinding)
            var goServerBinder = builder.a(d0.a(GoServerTypeRef().a()), null, null)
            var goServerBinding = w(
                n_2(),
                (receiver as c).a_4,
                d0.a(GoServerTypeRef2().a()),
                null,
                true,
                GoServerFactory
            )
            (goServerBinder as c.b).a(goServerBinding)
            var fcmServerBinder = builder.a(d0.a(FcmServerTypeRef().a()), null, null)
            var fcmServerBinding = w(
                n_2(),
                (receiver as c).a_4,
                d0.a(FcmServerTypeRef2().a()),
                null,
                true,
                FcmServerFactory
            )
            (fcmServerBinder as c.b).a(fcmServerBinding)
        }


        // Each server has two token classes: the first keys the binder, and the "2" variant types
        // the binding attached to it.
        class AuthServerTypeRef : a0<AuthServer>()


        class GoServerTypeRef : a0<GoServer>()


        class FcmServerTypeRef : a0<FcmServer>()


        class AuthServerTypeRef2 : a0<AuthServer>()

        object AuthServerFactory : (m_2<out Any>) -> AuthServer {
            override fun invoke(receiver: m_2<out Any>): AuthServer {
                // The e0 instance is looked up from the container on each call. The unchecked cast
                // throws if the lookup yields anything else.
                return (receiver.a().a(d0.a(RetrofitTypeRef()), null) as e0)
                    .a(AuthServer::class.java)
            }

            class RetrofitTypeRef :
                a0<e0>()
        }

        class GoServerTypeRef2 : a0<GoServer>()

        object GoServerFactory : (m_2<out Any>) -> GoServer {
            override fun invoke(receiver: m_2<out Any>): GoServer {
                // Same lookup and cast as AuthServerFactory, applied to GoServer.
                return (receiver.a().a(d0.a(RetrofitTypeRef2()), null) as e0)
                    .a(GoServer::class.java)
            }

            class RetrofitTypeRef2 :
                a0<e0>()
        }

        class FcmServerTypeRef2 : a0<FcmServer>()

        object FcmServerFactory : (m_2<out Any>) -> FcmServer {
            override fun invoke(receiver: m_2<out Any>): FcmServer {
                // Same lookup and cast as AuthServerFactory, applied to FcmServer.
                return (receiver.a().a(d0.a(RetrofitTypeRef3()), null) as e0)
                    .a(FcmServer::class.java)
            }

            class RetrofitTypeRef3 :
                a0<e0>()
        }

    }
}
