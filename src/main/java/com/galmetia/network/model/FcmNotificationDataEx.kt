/*
 * Same payload shape as FcmNotificationData, but it carries a Url value in place of Page.
 */
package com.galmetia.network.model

import com.google.gson.annotations.SerializedName

data class FcmNotificationDataEx(
    @SerializedName("Title")
    override val title: String = "",
    @SerializedName("Message")
    override val message: String = "",
    @SerializedName("Url")
    val url: String = ""
) : NotificationData
