/*
 * Gson model of a notification payload carrying a title, a message and a Page value, with
 * empty-string defaults.
 */
package com.galmetia.network.model

import com.google.gson.annotations.SerializedName

data class FcmNotificationData(
    @SerializedName("Title")
    override val title: String = "",
    @SerializedName("Message")
    override val message: String = "",
    @SerializedName("Page")
    val page: String = ""
) : NotificationData
