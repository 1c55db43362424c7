package com.galmetia.network.model

import java.util.UUID

/**
 * What every push notification payload carries: its type and the scooter it is about.
 */
interface Notification {
    val notificationType: Int
    val scooterId: UUID
}
