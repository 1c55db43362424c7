/*
 * Holds one badge record with a name, texts, URLs and hashes for a small and a large image, an
 * unlock time, an update time and an integer new flag. BadgeWebData.toBadgeData builds these
 * records from received data and sets the flag to 1, and BadgeDataDao declares the reads, inserts
 * and deletes for them.
 */
package com.galmetia.network.model

import com.google.gson.annotations.SerializedName

import app.util.Utils

import java.util.UUID

import org.joda.time.DateTime

data class BadgeData(
    @SerializedName("Id")
    var id: UUID,
    @SerializedName("Name")
    var name: String,
    @SerializedName("Description")
    var description: String,
    @SerializedName("Exclaim")
    var exclaim: String,
    @SerializedName("SmallUrl")
    var smallUrl: String,
    @SerializedName("SmallHash")
    var smallHash: String,
    @SerializedName("LargeUrl")
    var largeUrl: String,
    @SerializedName("LargeHash")
    var largeHash: String,
    @SerializedName("Url")
    var url: String,
    @SerializedName("UnlockTime")
    var unlockTime: DateTime,
    @SerializedName("UpdateTime")
    var updateTime: DateTime,
    @SerializedName("IsNew")
    var isNew: Int
) {
    /**
     * Builds one comma-separated key=value log line that leaves out every URL and hash. Name,
     * description and exclaim pass through Utils.toLogString, while id, times and flag are
     * appended as they are.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append("id=").append(id).append(", ")
            append("name=").append(Utils.toLogString(name)).append(", ")
            append("description=").append(Utils.toLogString(description)).append(", ")
            append("exclaim=").append(Utils.toLogString(exclaim)).append(", ")
            append("unlockTime=").append(unlockTime).append(", ")
            append("updateTime=").append(updateTime).append(", ")
            // The last entry has no trailing separator, so the line ends like "..., isNew=1".
            append("isNew=").append(isNew)
        }.toString()
    }
}
