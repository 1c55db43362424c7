/*
 * Wraps a single expiry value, read from a JSON string with Gson.
 */
package com.galmetia.network.model

import com.google.gson.Gson

data class RefreshTokenData(val exp : Long) {
    companion object {
        /**
         * Builds a new Gson instance on each call; malformed JSON makes Gson throw rather than
         * return null.
         */
        fun fromJson(payload : String): RefreshTokenData = Gson().fromJson(payload, RefreshTokenData::class.java)
    }
}
