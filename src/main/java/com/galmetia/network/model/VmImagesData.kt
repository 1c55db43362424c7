/*
 * Holds a VM id and its image entries, read through Gson field names, plus a cachedTime that
 * starts as null.
 */
package com.galmetia.network.model

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

data class VmImagesData(
    @SerializedName("VmId") val vmId: String,
    @SerializedName("Images") val images: List<Image>?
) {

    var cachedTime: DateTime? = null

    data class Image(
        @SerializedName("URL") val url: String? = null,
        @SerializedName("Order") val order: Int
    )
}
