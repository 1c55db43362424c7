package com.galmetia.network.model

import org.joda.time.DateTime

/**
 * User profile
 */
data class User(
    var name: String? = "",
    var photoUrl: String? = "",
    var scooterDeliveryDate: DateTime? = DateTime(1970, 1, 1, 0, 0)
)
