/*
 * Holds the callback contract and the Gson-serializable models that carry map and scan data
 * between a JavaScript page and the app. Each model extends JsonBase, so it gains toJson. Map
 * corners reach the interface as AMap LatLng but are serialized as Location pairs. @Expose marks
 * every field for Gson setups that skip unmarked fields.
 */
package com.galmetia.network.model

import com.amap.api.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

object JsBridge {

    /**
     * Implementers receive the viewport's four corners, the picked map item, and barcode or NFC
     * results as raw strings.
     */
    interface MyAccountInterface {
        fun notifyMapViewPort(topLeft: LatLng, topRight: LatLng, bottomLeft: LatLng, bottomRight: LatLng)
        fun pickedMapItems(vm: PickerVM)
        fun barcodeScanResult(result: String)
        fun nfcScanResult(result: String)
    }

    /**
     * Corners are stored as Location, not LatLng, so the JSON holds plain latitude/longitude
     * numbers.
     */
    data class MapViewPort(
        @Expose @SerializedName("topLeft") val topLeft: Location,
        @Expose @SerializedName("topRight") val topRight: Location,
        @Expose @SerializedName("bottomLeft") val bottomLeft: Location,
        @Expose @SerializedName("bottomRight") val bottomRight: Location
    ) : JsonBase()

    data class Location(
        @Expose @SerializedName("latitude") val latitude: Double,
        @Expose @SerializedName("longitude") val longitude: Double
    ) : JsonBase()

    /**
     * Only coordinate lacks a default, so Kotlin callers must always supply it.
     */
    data class PickerVM(
        @Expose @SerializedName("id") val id: String = "",
        @Expose @SerializedName("name") val name: String = "",
        @Expose @SerializedName("address") val address: String = "",
        @Expose @SerializedName("coordinate") val coordinate: Location,
        @Expose @SerializedName("images") val images: List<String> = emptyList()
    ) : JsonBase()

    data class AppointVM(
        @Expose @SerializedName("mapItems") val mapItems: List<PickerVM>
    ) : JsonBase()

    data class GetMapItems(
        @Expose @SerializedName("mapItems") val mapItems: List<PickerVM>,
        @Expose @SerializedName("error") val error: String = ""
    ) : JsonBase()
}
