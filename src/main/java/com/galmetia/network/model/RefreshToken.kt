/*
 * Holds a refresh token's raw bytes, its version and an optional user id.
 */
package com.galmetia.network.model

data class RefreshToken(
    val userId: String?,
    val refreshToken: ByteArray,
    val version: String
)
