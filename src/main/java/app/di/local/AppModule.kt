/*
 * Packages AppModuleInit's bindings as a named Kodein module, disallowing silent overrides.
 */
package app.di.local

import org.kodein.di.Kodein

object AppModule {
    val module =
        Kodein.Module(name = "AppModule", allowSilentOverride = false, init = AppModuleInit.instance)
}
