package com.galmetia.network.model

/**
 * The text part of a push notification payload.
 */
interface NotificationData {
    val title: String
    val message: String
}
