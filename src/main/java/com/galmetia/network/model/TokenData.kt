/*
 * Holds a user's token bytes, their expiry time and a package name.
 */
package com.galmetia.network.model

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

data class TokenData (
    @SerializedName("UserId")
    val userId: String,

    @SerializedName("Token")
    val token: ByteArray,

    @SerializedName("ExpiredTime")
    val expiredTime: DateTime,

    @SerializedName("PackageName")
    val packageName : String = ""){

    companion object {
        /**
         * Uses the current time as expiry, with blank id and token.
         */
        fun emptyToken() = TokenData("", ByteArray(0), DateTime())
    }

    /**
     * Needs both id and token empty; a token with only a user id counts as non-empty.
     */
    fun isEmpty() = userId.isEmpty() && token.isEmpty()
}
