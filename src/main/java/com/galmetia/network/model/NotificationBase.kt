/*
 * Parses a notification payload into a type code and a scooter UUID, implementing Notification.
 * The companion lists the known type codes to compare notificationType against.
 */
package com.galmetia.network.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.UUID

data class NotificationBase(
    @SerializedName("NotificationType") override val notificationType: Int,
    @SerializedName("ScooterId") override val scooterId: UUID
) : Notification {

    companion object {

        const val TYPE_BILLING = 9
        const val TYPE_PUSH_MESSAGE = 6
        const val TYPE_PUSH_MESSAGE_EX = 7
        const val TYPE_POST_ON_SALE_INFO = 3

        /**
         * Creates a new Gson on each call; malformed JSON makes Gson throw a JsonSyntaxException.
         */
        fun fromJson(json: String): NotificationBase {
            return Gson().fromJson(
                json,
                NotificationBase::class.java
            )
        }
    }
}
