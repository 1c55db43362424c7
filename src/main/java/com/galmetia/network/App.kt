/*
 * Application subclass that builds the Kodein dependency graph and runs one-time startup for the
 * process. The graph is a field, so it is built when the object is constructed, before onCreate
 * runs. onCreate publishes the static instance first, then initializes encryption, an optional
 * crash handler, localization, logging and push bootstrap in a fixed order. Next it registers for
 * push with an AppId taken from the metadata cache or loaded properties, and creates a default
 * notification channel. It ends by writing badge preferences.
 */
package com.galmetia.network

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.text.TextUtils
import app.client.main.CrashHandler
import app.client.main.ResourceListener
import app.di.local.AppModule
import app.di.local.HttpClientModuleHolder
import app.di.local.LocalDataModuleHolder
import app.di.local.ServiceModule
import app.di.local.ViewModelModule
import app.manager.EncryptManager
import apm.config.MpaasPropertiesUtil
import app.apm.LoggerFactory
import app.mpaas.mobile.push.bootstrap.PushBootstrap
import app.mpaas.push.PushRegistrar
import app.mpaas.push.store.PreferenceStore
import com.aihuanhuan.network.BuildConfig
import com.galmetia.network.model.DevDataProvider
import app.lokalise.LokaliseSdk
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.androidCoreModule
import org.kodein.di.android.x.androidXModule

class App : Application(), KodeinAware {

    companion object {
        /**
         * Only App can assign this, in onCreate. Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic lateinit var instance: App
            private set
    }

    /**
     * The Android core and AndroidX modules receive this App, so their bindings can resolve the
     * application context.
     */
    override val kodein: Kodein = Kodein {
        import(androidCoreModule(this@App))
        import(androidXModule(this@App))
        import(AppModule.module)
        import(HttpClientModuleHolder.httpClientModule)
        import(LocalDataModuleHolder.localDataModule)
        import(ServiceModule.serviceModule)
        import(ViewModelModule.viewModelModule)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        EncryptManager.util.initialize()

        // Only flavors whose name differs from the PRO flavor's des install the crash handler.
        if (BuildConfig.FLAVOR != DevDataProvider.Flavor.PRO.des) {
            // The previously installed default handler is captured and handed to CrashHandler
            // rather than dropped.
            val handler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(handler))
        }

        /* Lokalise */
        LokaliseSdk.init("", "", this)
        LokaliseSdk.prerelease = false
        LokaliseSdk.updateTranslations()
        // The contains check keeps ResourceListener from being added twice to the pending
        // listeners.
        LokaliseSdk.pendingListeners.let {
            val listener = ResourceListener
            if (!it.contains(listener)) it.add(listener)
        }

        /* LoggerFactory */
        LoggerFactory.init(this)
        /* PushBootstrap */
        PushBootstrap.init(this)

        /* mPaaS Push / Notification */
        try {
            // On a cache hit, the cached AppId is used without loading properties. On a miss, the
            // properties are loaded, all of them are copied into the cache, and AppId is cached
            // only if it is non-null.
            val appId: String?
            if (MpaasPropertiesUtil.metaDataCache.containsKey("AppId")) {
                appId = MpaasPropertiesUtil.metaDataCache["AppId"] // Avoid reading from disk.
            } else {
                var loadedAppId: String? = null
                try {
                    val prop = MpaasPropertiesUtil.loadProperties(this)
                    if (null != prop) {
                        MpaasPropertiesUtil.metaDataCache.putAll(prop)
                        loadedAppId = prop["AppId"]
                    }
                    if (null != loadedAppId) // Put into cache only if the 'AppId'
                        // is resolved.
                        MpaasPropertiesUtil.metaDataCache["AppId"] = loadedAppId
                } catch (ignored: Throwable) {
                }
                // If loading threw, returned null, or lacked AppId, appId is null here and is
                // still passed to register.
                appId = loadedAppId
            }
            // Register to mPaaS Push.
            PushRegistrar.register(this, appId)

            /* ------------ mPaaS Notification Bar  ------------ */
            // Configure default Notification Channel for Android Oreo.
            val defaultChannelName = MpaasPropertiesUtil
                .getMetaData("mpaas.notification.channel.default.name")
            val defaultChannelDescription = MpaasPropertiesUtil
                .getMetaData("mpaas.notification.channel.default.description")
            // A null or empty metadata value falls back to "Default", for both the name and the
            // description.
            val name = if (TextUtils.isEmpty(defaultChannelName)) "Default" else defaultChannelName
            val description = if (TextUtils.isEmpty(defaultChannelDescription)) "Default"
            else defaultChannelDescription
            // Notification channels exist only from API 26, so older devices skip this block.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel("mpaas_default", name, NotificationManager.IMPORTANCE_DEFAULT)
                channel.description = description
                // getSystemService can return null, hence the safe call.
                val notificationManager = getSystemService(NotificationManager::class.java)
                notificationManager?.createNotificationChannel(channel)
            }
        } catch (it: Throwable) {
            // Any Throwable from AppId lookup, push registration or channel creation is logged
            // under "push" as its toString only, and startup continues.
            LoggerFactory.logSink.log("push", it.toString())
        }

        /* Badge clear */

        PreferenceStore.of(this)["badge_clear_disable"] = 0
        // Both badge preferences are rewritten on every process start.
        PreferenceStore.of(this)["badge_activity_class"] = MainActivity::class.java.name
    }
}
