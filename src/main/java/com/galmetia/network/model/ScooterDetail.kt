/*
 * Holds a scooter's id, plate, Bluetooth MAC and firmware feature bytes, with a completeness
 * check.
 */
package com.galmetia.network.model

import com.google.gson.annotations.SerializedName

data class ScooterDetail(
    @SerializedName("Id")
    var id:String,

    @SerializedName("Plate")
    var plate: String,

    @SerializedName("BtMac")
    var btmac: String?,

    @SerializedName("FwFeature")
    var fwFeature : ByteArray?
    ) {
    /**
     * True if any field is missing: for example a null btmac makes the let yield null, so the
     * elvis gives true.
     */
    val isEmpty: Boolean
        get() = id.isBlank() || plate.isBlank() || btmac?.let { it.isBlank() } ?: true || fwFeature == null
}
