package com.galmetia.network.model.marker

import androidx.databinding.ObservableBoolean

/**
 * What a map marker stands for: its place, its name and address (localizable JSON text), its
 * availability and opening slots, and what the map screen learns about it later (distance, photo,
 * off-peak fare). markerType 0 is a station; zoomLevel is the map level the marker belongs to
 * (16 for a single station).
 */
abstract class MarkerData(
    val id: String,
    val latitude: Double,
    val longitude: Double,
    val name: String,
    val address: String,
    val state: Int,
    val isAvailable: Boolean,
    /** Flat "HH:mm" start/end pairs for today; empty means open all day, null not open today. */
    val availableTimeSlot: ArrayList<String>?,
    val zoomLevel: Float,
    val markerType: Int
) {
    var imageUrl: String? = null
    var distance: Float? = null
    val hasOffPeakFare = ObservableBoolean(false)
}
