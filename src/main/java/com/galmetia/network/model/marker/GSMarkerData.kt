package com.galmetia.network.model.marker

import com.galmetia.network.model.GSRating
import com.galmetia.network.model.GoStationData
import com.galmetia.network.utils.JsonUtils

/**
 * A station marker made from one GoStationData. count is how many stations the marker holds (1
 * for a single station). dpRatingData is the station's latest rating (battery count and fare);
 * a negative rating is an off-peak fare.
 */
class GSMarkerData(val goStationData: GoStationData) : MarkerData(
    id = goStationData.id.toString(),
    latitude = goStationData.geoPoint.latitude,
    longitude = goStationData.geoPoint.longitude,
    name = goStationData.locationName,
    address = goStationData.address,
    state = goStationData.locationState,
    isAvailable = goStationData.isAvailable(),
    availableTimeSlot = toTimeSlots(goStationData.availableTime),
    zoomLevel = 16f,
    markerType = 0
) {
    val count: Int = 1

    var dpRatingData: GSRating? = null
        private set

    init {
        imageUrl = goStationData.imageUrl?.firstOrNull()
    }

    /** Takes the rating when it is this station's (an id given must match). */
    fun setDPRatingData(id: String? = null, rating: GSRating) {
        if (id != null && id != rating.id.toString()) return
        dpRatingData = rating
        hasOffPeakFare.set(rating.rating < 0f)
    }

    fun toJsonString(): String = JsonUtils.toJson(goStationData)

    override fun toString(): String = "GSMarkerData(id=$id, name=$name, state=$state, rating=$dpRatingData)"

    companion object {
        private const val SLOTS_PER_DAY = 48

        /**
         * AvailableTime holds one bit per half hour of the day, first byte's high bit for 00:00;
         * each run of set bits becomes a start/end pair. No data means no restriction (open all
         * day); a full day is an empty list too; no bit set means not open today (null).
         */
        fun toTimeSlots(availableTime: ByteArray?): ArrayList<String>? {
            if (availableTime == null) return arrayListOf()
            val open = BooleanArray(SLOTS_PER_DAY) { slot ->
                val byte = slot / 8
                byte < availableTime.size && (availableTime[byte].toInt() shr (7 - slot % 8)) and 1 == 1
            }
            if (open.all { it }) return arrayListOf()
            if (open.none { it }) return null
            val slots = arrayListOf<String>()
            var slot = 0
            while (slot < SLOTS_PER_DAY) {
                if (open[slot]) {
                    val start = slot
                    while (slot < SLOTS_PER_DAY && open[slot]) slot++
                    slots.add(time(start))
                    slots.add(time(slot))
                } else {
                    slot++
                }
            }
            return slots
        }

        private fun time(slot: Int): String = String.format("%02d:%02d", slot / 2, slot % 2 * 30)
    }
}
