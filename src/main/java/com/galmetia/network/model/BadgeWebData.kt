/*
 * Holds a badge as received over the web. Its JSON keys for the image fields (UrlFileSmall,
 * HashFileSmall, UrlFileLarge, HashFileLarge) differ from the keys BadgeData uses. It has no
 * update time or new flag; toBadgeData supplies both when it converts the badge into a BadgeData.
 */
package com.galmetia.network.model

import com.google.gson.annotations.SerializedName

import app.util.Utils

import java.util.UUID

import org.joda.time.DateTime

data class BadgeWebData(
    @SerializedName("Id")
    var id: UUID,
    @SerializedName("Name")
    var name: String,
    @SerializedName("Description")
    var description: String,
    @SerializedName("Exclaim")
    var exclaim: String,
    @SerializedName("UrlFileSmall")
    var smallUrl: String,
    @SerializedName("HashFileSmall")
    var smallHash: String,
    @SerializedName("UrlFileLarge")
    var largeUrl: String,
    @SerializedName("HashFileLarge")
    var largeHash: String,
    @SerializedName("Url")
    var url: String,
    @SerializedName("UnlockTime")
    var unlockTime: DateTime
) {
    /**
     * Arguments are positional, so they must follow BadgeData's constructor order: small URL,
     * small hash, large URL, then large hash. Calling it twice on one object gives two records
     * with different update times.
     */
    fun toBadgeData(): BadgeData {
        // A freshly received badge is stamped with the current time and flagged as new
        return BadgeData(
            id,
            name,
            description,
            exclaim,
            smallUrl,
            smallHash,
            largeUrl,
            largeHash,
            url,
            unlockTime,
            DateTime.now(),
            1
        )
    }

    /**
     * Free text passes through Utils.toLogString, as in BadgeData, and URLs and hashes are left
     * out of the log line.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("id=").append(id).append(", ")
            append("name=").append(Utils.toLogString(name)).append(", ")
            append("description=").append(Utils.toLogString(description)).append(", ")
            append("exclaim=").append(Utils.toLogString(exclaim)).append(", ")
            append("unlockTime=").append(unlockTime)
        }.toString()
    }
}
