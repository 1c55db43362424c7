/*
 * Registers the app's shared services in a Kodein container: settings, JSON, location,
 * notifications, analytics and background work. Every binding fetches the Android Context from the
 * container, so a Context binding must exist before any of them is resolved. Singletons are built
 * lazily on first lookup, which lets Config use the Gson binding declared after it.
 */
package app.di.local

import android.app.NotificationManager
import android.content.Context
import android.location.LocationManager

import app.manager.AnalyticManager
import app.manager.LocationTracker
import app.notification.NotificationHelper

import com.amap.api.location.AMapLocationClient
import com.galmetia.network.model.Config
import com.galmetia.network.utils.ByteArrayTypeAdapter
import com.galmetia.network.utils.DateTimeTypeAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import androidx.work.WorkManager

import org.joda.time.DateTime
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

object AppModuleInit {
    val instance: Kodein.Builder.() -> Unit = {
        bind<Config>() with singleton {
            val sharedPreferences =
                instance<Context>().getSharedPreferences("GalmetiaNetworkSettings", Context.MODE_PRIVATE)
            val gson = instance<Gson>()
            Config(sharedPreferences, gson)
        }

        // A new tracker is created on every lookup
        bind<LocationTracker>() with provider {
            val manager = instance<Context>().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val context = instance<Context>()
            // Built inside the provider, so no two trackers share an AMap client.
            val amapClient = AMapLocationClient(context)

            LocationTracker(manager, amapClient)
        }

        bind<Gson>() with singleton {
            val builder = GsonBuilder()
            // These adapters replace Gson's default handling of DateTime and ByteArray for
            // everything this instance reads or writes.
            builder.registerTypeAdapter(DateTime::class.java, DateTimeTypeAdapter())
            builder.registerTypeAdapter(ByteArray::class.java, ByteArrayTypeAdapter())

            builder.create()
        }

        bind<NotificationHelper>() with singleton {
            val context = instance<Context>()
            val notificationManager = instance<Context>().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            NotificationHelper(context, notificationManager)
        }

        bind<AnalyticManager>() with singleton {
            val context = instance<Context>()
            AnalyticManager(context)
        }

        bind<WorkManager>() with singleton {
            val context = instance<Context>()
            // getInstance returns WorkManager's process-wide instance; binding it lets consumers
            // inject it.
            WorkManager.getInstance(context)
        }
    }
}
