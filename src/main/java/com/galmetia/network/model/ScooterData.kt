/*
 * Holds a scooter's id, plate and VIN in one record.
 */
package com.galmetia.network.model

data class ScooterData(val scooterId:String, val plate:String, val vin: String) {
    override fun toString() = "ScooterData(scooterId=$scooterId, plate=$plate, vin=$vin)"
}
