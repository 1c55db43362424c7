/*
 * Maps a JSON push payload onto a Notification with a type code, a scooter UUID and an optional
 * data block.
 */
package com.galmetia.network.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.UUID

data class FcmPushNotificationEx(
    @SerializedName("NotificationType") override val notificationType: Int = 0,
    @SerializedName("ScooterId") override val scooterId: UUID = UUID(0L, 0L),
    @SerializedName("Data") val data: FcmNotificationDataEx?
) : Notification {
    companion object {
        fun fromJson(json: String): FcmPushNotificationEx {
            // A new Gson is built on every call, and malformed JSON makes Gson throw.
            return Gson().fromJson(json, FcmPushNotificationEx::class.java)
        }
    }
}
