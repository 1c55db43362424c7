/*
 * Declares a Kodein module that builds the app's Room database from the Context bound in the graph
 * it joins, and hands out each DAO from that database. Every binding is a singleton, so the
 * database is built once, on first request, and all five DAOs share that one instance.
 */
package app.di.local

import android.content.Context
import androidx.room.Room
import com.galmetia.network.model.AppDatabase
import com.galmetia.network.model.BadgeDataDao
import com.galmetia.network.model.GoStationClusterDao
import com.galmetia.network.model.GoStationDao
import com.galmetia.network.model.MessageDataDao
import com.galmetia.network.model.ScooterDao
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Local data bindings: the Room database and the DAOs the repositories take.
 */
object LocalDataModuleHolder {
    /**
     * Name of the database file Room opens; changing it points the app at a new, empty file.
     */
    const val DATABASE_NAME = "galmetia_network.db"

    @JvmField
    val localDataModule = Kodein.Module("LocalDataModule") {
        bind<AppDatabase>() with singleton {
            Room.databaseBuilder(instance<Context>(), AppDatabase::class.java, DATABASE_NAME).build()
        }
        bind<GoStationDao>() with singleton { instance<AppDatabase>().goStationDao() }
        bind<GoStationClusterDao>() with singleton { instance<AppDatabase>().goStationClusterDao() }
        bind<ScooterDao>() with singleton { instance<AppDatabase>().scooterDao() }
        bind<MessageDataDao>() with singleton { instance<AppDatabase>().messageDataDao() }
        bind<BadgeDataDao>() with singleton { instance<AppDatabase>().badgeDataDao() }
    }
}
