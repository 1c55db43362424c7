/*
 * Obtains each DAO from a Kodein container built like the app's, with the Android core module plus
 * LocalDataModuleHolder.localDataModule. Each test inserts rows, reads them back through the DAO's
 * queries, and checks counts, order, updates and deletes. Every DAO call goes through io, which
 * runs it on the IO dispatcher while the test thread waits.
 */
package com.galmetia.network.model

import android.app.Application
import androidx.paging.PagedList
import app.di.local.LocalDataModuleHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.android.androidCoreModule
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import java.util.concurrent.Executor

/**
 * The Room database as the app's Kodein container builds it (LocalDataModuleHolder), one table per
 * test. DAO calls run off the main thread, as Room requires.
 */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    /**
     * JUnit makes a new test-class instance for each test, so each test builds its own container.
     */
    private val kodein = Kodein {
        import(androidCoreModule(RuntimeEnvironment.getApplication() as Application))
        import(LocalDataModuleHolder.localDataModule)
    }

    /**
     * runBlocking returns the block's value to the waiting test thread and rethrows any failure
     * there.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    // strftime('%s', '2010-01-01 00:00:00') in the checksum query
    private val epoch2010 = DateTime(2010, 1, 1, 0, 0, DateTimeZone.UTC)

    /**
     * Each station gets a random id, so inserts never collide; only the state and the update time
     * vary between calls.
     */
    private fun station(state: Int, secondsAfter2010: Long) = GoStationData(
        UUID.randomUUID(), GeoPointData(25.03, 121.56, 0.0), null, "city", "district", "address",
        state, "name", arrayOf("a.png", "b.png"), epoch2010.plusSeconds(secondsAfter2010.toInt()), "r1", byteArrayOf(1, 2))

    @Test
    fun stationsRoundTripAndChecksumSumsUpdateTimes() {
        val dao = kodein.direct.instance<GoStationDao>()
        // The open station is set 90 s after the 2010 epoch and the closed one 10 s after it.
        val open = station(1, 90)
        io { dao.insertAll(listOf(open, station(0, 10))) }

        val all = io { dao.getAll() }
        assertEquals(2, all.size)
        val read = all.first { it.id == open.id }
        assertEquals(open.geoPoint, read.geoPoint)
        assertArrayEquals(open.imageUrl, read.imageUrl)
        assertEquals(open.updateTime.millis, read.updateTime.millis)
        // Only the station with state 1 counts as operating.
        assertEquals(listOf(open.id), io { dao.getOperatingGS() }.map { it.id })
        // The checksum adds the update times in seconds since 2010: 90 + 10 = 100.
        assertEquals(100L, io { dao.getChecksum() })

        // deleteAll returns a completable, which is awaited here on the IO thread.
        io { dao.deleteAll().blockingAwait() }
        assertTrue(io { dao.getAll() }.isEmpty())
    }

    @Test
    fun clustersAreReadByLevelAndReplacedByGroupAndLevel() {
        val dao = kodein.direct.instance<GoStationClusterDao>()
        val group = UUID.randomUUID()
        io {
            // The first cluster has count 3 at level 12f; the second is built without a level.
            dao.insertAll(listOf(GoStationCluster(group, 25.0, 121.0, 3, 12f), GoStationCluster(group, 25.0, 121.0, 5)))
            dao.insertClusters(GoStationCluster(group, 25.0, 121.0, 4, 12f))
        }

        // Inserting count 4 with the same group and level 12f replaced the count-3 row instead of
        // adding a row.
        assertEquals(listOf(GoStationCluster(group, 25.0, 121.0, 4, 12f)), io { dao.getLevel(12f) })
        // The cluster built without a level is read back under 16f.
        assertEquals(listOf(5), io { dao.getLevel(16f) }.map { it.count })
        assertEquals(2, io { dao.getAll() }.size)
    }

    @Test
    fun messagesArePagedNewestFirstAndMarkedRead() {
        val dao = kodein.direct.instance<MessageDataDao>()
        val now = DateTime.now()
        val messages = (1..3).map {
            // The last time stamp grows with the index, so message 3 carries the latest value.
            MessageData(UUID.randomUUID(), 6, "title$it", "message$it", null, now, now.plusDays(1), now.plusMinutes(it))
        }
        io { dao.insertAll(messages) }

        // The direct executor runs loading on the calling thread, so the first page is loaded when
        // build returns inside io.
        val direct = Executor { it.run() }
        val page = io {
            // A page size and initial hint of 2 with no placeholders make the snapshot hold just
            // two messages, title3 and then title2.
            PagedList.Builder(dao.getAllAsDataSource().create(), PagedList.Config.Builder().setPageSize(2).setInitialLoadSizeHint(2).setEnablePlaceholders(false).build())
                .setFetchExecutor(direct).setNotifyExecutor(direct).build()
        }
        assertEquals(listOf("title3", "title2"), page.snapshot().map { it.title })

        // setRead returns the number of rows it changed, here all three.
        assertEquals(3, io { dao.setRead(true) })
        assertTrue(io { dao.getAll() }.all { it.isRead })
    }

    @Test
    fun badgeIsSetOldAndDeletedById() {
        val dao = kodein.direct.instance<BadgeDataDao>()
        val badge = BadgeWebData(UUID.randomUUID(), "name", "description", "!", "s", "sh", "l", "lh", "u", DateTime.now()).toBadgeData()
        io { dao.insert(badge) }
        // A badge converted from web data is stored with isNew set to 1.
        assertEquals(1, io { dao.getAll() }.single().isNew)

        // The id is passed as a string; one updated row confirms the match.
        assertEquals(1, io { dao.setNew(badge.id.toString(), 0) })
        assertEquals(0, io { dao.getAll() }.single().isNew)

        io { dao.deleteById(badge.id.toString()) }
        assertTrue(io { dao.getAll() }.isEmpty())
    }

    @Test
    fun scooterDetailIsReadByIdAndMissingIdGivesNull() {
        val dao = kodein.direct.instance<ScooterDao>()
        // s2 has no MAC address and no feature bytes.
        io { dao.insertAll(listOf(ScooterDetail("s1", "ABC-123", "00:11:22:33:44:55", byteArrayOf(7)), ScooterDetail("s2", "XYZ-9", null, null))) }

        val detail = io { dao.getScooterData("s1") }!!
        assertEquals("ABC-123", detail.plate)
        assertArrayEquals(byteArrayOf(7), detail.fwFeature)
        assertEquals("00:11:22:33:44:55", io { dao.getBtMac("s1") })
        // s3 was never stored and s2 is not asked for, so only s1's MAC address comes back.
        assertEquals(listOf("00:11:22:33:44:55"), io { dao.getBtMacFromList(listOf("s1", "s3")) })
        // The plates are compared as a set because the query's order is not checked.
        assertEquals(setOf("ABC-123", "XYZ-9"), io { dao.getAllPlate() }.toSet())
        assertNull(io { dao.getScooterData("unknown") })
    }
}
