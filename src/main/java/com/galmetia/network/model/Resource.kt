/*
 * Wraps a result of type T with a status, an optional message and a server result code. The three
 * factories fix status and code together, so callers should build instances through them.
 */
package com.galmetia.network.model

import com.galmetia.network.remote.api.ServerResultCode

data class Resource<out T>(
    val status: Status,
    val data: T?,
    val message: String?,
    val serverResultCode: ServerResultCode) {

    companion object {

        /**
         * Marks success with no message and CODE_OKAY; data may still be null.
         */
        fun <T> success(data: T?): Resource<T> {
            return Resource(
                Status.SUCCESS,
                data,
                null,
                ServerResultCode.CODE_OKAY
            )
        }

        /**
         * Only this factory sets a message, and the caller must supply the server code.
         */
        fun <T> error(msg: String, data: T?, serverResultCode: ServerResultCode): Resource<T> {
            return Resource(
                Status.ERROR,
                data,
                msg,
                serverResultCode
            )
        }

        /**
         * While loading, the code stays CODE_UNKNOWN.
         */
        fun <T> loading(data: T?): Resource<T> {
            return Resource(
                Status.LOADING,
                data,
                null,
                ServerResultCode.CODE_UNKNOWN
            )
        }
    }
}
