/*
 * Checks that Config keeps the sign-in token, the last known location, the service flavour and the
 * message last-update time in the app's settings preferences. Each test writes a value, reads it
 * back, and where the setter accepts null, checks that null clears the value. Because config()
 * builds a new Config on every call, a value passes only if it was actually written to the
 * preferences.
 */
package com.galmetia.network.model

import android.content.Context
import android.location.Location
import app.util.DefaultLocation
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.utils.ByteArrayTypeAdapter
import com.galmetia.network.utils.DateTimeTypeAdapter
import com.google.gson.GsonBuilder
import org.joda.time.DateTime
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

/**
 * Config over the app's preferences file and a Gson with the app's adapters, as AppModuleInit binds
 * it. Each value is read back through a second Config over the same file.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    /**
     * A fresh Config on each call. The Gson gets DateTime and ByteArray adapters because the
     * stored OAuth2TokenData carries an expiry DateTime and byte-array tokens.
     */
    private fun config() = Config(
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREFS_SETTINGS, Context.MODE_PRIVATE),
        GsonBuilder()
            .registerTypeAdapter(DateTime::class.java, DateTimeTypeAdapter())
            .registerTypeAdapter(ByteArray::class.java, ByteArrayTypeAdapter())
            .create())

    @Test
    fun tokenIsStoredAndReadAsTokenAndRefreshToken() {
        val userId = UUID.randomUUID()
        val expiry = DateTime.now().plusHours(1)
        // One write of the whole token data is expected to surface as two readable views:
        // tokenData (user id as a string, token bytes, expiry) and refreshTokenData (the third
        // byte array).
        config().accessTokenData = ServerResponse.OAuth2TokenData(userId, byteArrayOf(1, 2), byteArrayOf(3), expiry)

        val token = config().tokenData!!
        assertEquals(userId.toString(), token.userId)
        assertArrayEquals(byteArrayOf(1, 2), token.token)
        // Compared by millis because Joda's DateTime equality also compares chronology, which need
        // not survive the round trip.
        assertEquals(expiry.millis, token.expiredTime.millis)
        assertArrayEquals(byteArrayOf(3), config().refreshTokenData!!.refreshToken)

        // A single null write is expected to clear both views.
        config().accessTokenData = null
        assertNull(config().tokenData)
        assertNull(config().refreshTokenData)
    }

    @Test
    fun lastLocationIsStoredAndDefaultsWhenAbsent() {
        // With nothing stored, the getter returns a default instead of null, with
        // DefaultLocation's latitude and a time of 0.
        val absent = config().lastKnownLocation
        assertEquals(DefaultLocation.DEFAULT_LOCATION.latitude, absent.latitude, 0.0)
        assertEquals(0L, absent.time)

        config().lastKnownLocation = Location("gps").apply { latitude = 25.03; longitude = 121.56; time = 1234L }
        val read = config().lastKnownLocation
        assertEquals(25.03, read.latitude, 0.0)
        assertEquals(121.56, read.longitude, 0.0)
        assertEquals(1234L, read.time)
    }

    @Test
    fun flavourIsStoredUnknownReadsNullAndNullClears() {
        // The test records whatever an unset flavour reads as, so it does not depend on the
        // default.
        val unset = config().serviceHost
        config().serviceHost = DevDataProvider.Flavor.PA_UAT
        assertEquals(DevDataProvider.Flavor.PA_UAT, config().serviceHost)

        config().serviceHost = null
        assertEquals(unset, config().serviceHost)

        // An unrecognised name is written straight under the key, bypassing the setter, and the
        // getter must then return null rather than fail.
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREFS_SETTINGS, Context.MODE_PRIVATE)
            .edit().putString(Config.PREF_DEBUG_SERVICE_HOST, "Unknown").commit()
        assertNull(config().serviceHost)
    }

    @Test
    fun messageLastUpdateIsStored() {
        val time = DateTime.now()
        config().setLastUpdate(Config.LastUpdate.MESSAGE, time)
        // Compared by millis for the same reason as the token expiry.
        assertEquals(time.millis, config().getLastUpdate(Config.LastUpdate.MESSAGE)!!.millis)
    }
}
