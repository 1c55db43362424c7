/*
 * Holds one message record mapped by Gson from capitalized keys such as "Title" and "StartDate",
 * with Joda DateTime start, end and update times.
 */
package com.galmetia.network.model

import com.google.gson.annotations.SerializedName
import java.util.UUID
import org.joda.time.DateTime

/**
 * Only the read flag uses a lowercase key and defaults to false; id and the three dates are var,
 * so they can be reassigned after parsing.
 */
data class MessageData(
    @SerializedName("Id")
    var id: UUID,
    @SerializedName("MessageType")
    val type: Int,
    @SerializedName("Title")
    val title: String,
    @SerializedName("Message")
    val message: String,
    @SerializedName("Url")
    val url: String?,
    @SerializedName("StartDate")
    var startDate: DateTime,
    @SerializedName("EndDate")
    var endDate: DateTime,
    @SerializedName("UpdateTime")
    var updateDate: DateTime,
    @SerializedName("isRead")
    val isRead: Boolean = false
)
