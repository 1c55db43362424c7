/*
 * Checks how StationPinIcons picks a pin state from a station's state code, its rating and its
 * opening slots, how GSMarkerData turns a six-byte bit field into start and end times, and how
 * icons built from three inflated pin layouts are cached per state and show a battery count.
 */
package app.map.ui

import android.view.LayoutInflater
import android.widget.TextView
import com.aihuanhuan.network.R
import com.galmetia.network.model.GSRating
import com.galmetia.network.model.GeoPointData
import com.galmetia.network.model.GoStationData
import com.galmetia.network.model.marker.GSMarkerData
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class StationPinIconsTest {
    /**
     * One id shared by station and rating, so setDPRatingData ties the rating to the same station.
     */
    private val id = UUID.randomUUID()

    private fun station(state: Int, availableTime: ByteArray?) = GSMarkerData(
        GoStationData(
            id, GeoPointData(30.25, 120.15, 0.0), null, "city", "district", "address", state,
            "name", null, DateTime(), "r", availableTime
        )
    )

    private fun rating(value: Float) = GSRating(id, 5, value, DateTime(), DateTime())

    @Test
    fun getState_followsAvailabilityOffPeakFareAndOpeningSlots() {
        // With state code 98 the pin is UNAVAILABLE; code 1 is used for the open stations below.
        assertEquals(StationMarker.State.UNAVAILABLE, StationPinIcons.getState(station(98, null)))

        val allDay = station(1, null)
        assertEquals(StationMarker.State.CHARGING, StationPinIcons.getState(allDay))
        // A rating of -0.2 turns the charging pin into a discount pin, in range while the station
        // has no time bytes.
        allDay.setDPRatingData(allDay.id, rating(-0.2f))
        assertEquals(StationMarker.State.DISCOUNT_INRANGE, StationPinIcons.getState(allDay))

        val closedToday = station(1, ByteArray(6))
        // Six zero bytes give no slot list at all, and the same discount then counts as out of
        // range.
        assertNull(closedToday.availableTimeSlot)
        closedToday.setDPRatingData(rating = rating(-0.2f))
        assertEquals(StationMarker.State.DISCOUNT_OUTRANGE, StationPinIcons.getState(closedToday))
    }

    @Test
    fun availableTime_halfHourBitsBecomeStartEndPairs() {
        // 08:00-12:00 (slots 16..23) and 13:00-13:30 (slot 26)
        val bits = byteArrayOf(0, 0, 0xFF.toByte(), 0x20, 0, 0)
        assertEquals(arrayListOf("08:00", "12:00", "13:00", "13:30"), station(1, bits).availableTimeSlot)
        // With all 48 bits set the list is empty, while the six zero bytes above give null.
        assertEquals(arrayListOf<String>(), station(1, ByteArray(6) { 0xFF.toByte() }).availableTimeSlot)
    }

    @Test
    fun getIcon_cachesPinsPerStateAndShowsBatteryCountOnSelectedPin() {
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        val gsView = inflater.inflate(R.layout.gostation_pin, null)
        // gsView is kept so the test can read the text the selected pin writes into it.
        val discount = StationPinIcons(
            inflater.inflate(R.layout.map_pin, null), gsView,
            inflater.inflate(R.layout.clustering_circle_pin, null)
        )
        val pin = discount.getIcon(StationMarker.State.CHARGING)
        assertNotNull(pin)
        // The second call returns the very same object, so icons are cached by state.
        assertSame(pin, discount.getIcon(StationMarker.State.CHARGING))

        val station = station(1, null)
        assertNotNull(discount.getIcon(station, StationMarker.State.CHARGING, 7, true))
        // Passing 7 with the selected flag writes the count into the pin TextView of the GoStation
        // layout.
        assertEquals("7", gsView.findViewById<TextView>(R.id.pin)!!.text.toString())
        discount.getIcon(station, StationMarker.State.CHARGING, null, true)
        // A null count shows a dash instead.
        assertEquals("-", gsView.findViewById<TextView>(R.id.pin)!!.text.toString())
    }
}
