/*
 * Models a push message with a numeric type, a scooter UUID and an optional FcmNotificationData
 * body. fromJson builds one from a JSON string, creating a new Gson instance on each call.
 */
package com.galmetia.network.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.UUID

data class FcmPushNotification(
    @SerializedName("NotificationType")
    override val notificationType: Int = 0,
    @SerializedName("ScooterId")
    override val scooterId: UUID = UUID(0L, 0L),
    @SerializedName("Data")
    val data: FcmNotificationData?
    ) : Notification{
    companion object {
        fun fromJson(json: String): FcmPushNotification {
            val gson = Gson()
            return gson.fromJson(json, FcmPushNotification::class.java)
        }
    }
}
