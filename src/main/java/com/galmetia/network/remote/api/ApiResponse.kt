/*
 * Wraps a Retrofit response, or a thrown error, into one result holding the HTTP code, the parsed
 * body, an error message and a ServerResultCode. The response constructor reads the status first,
 * then either keeps the body with CODE_OKAY or gathers an error text. Status 249 counts as a
 * failure here, and its result code is read from the body.
 */
package com.galmetia.network.remote.api

import app.log.LogUtils
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.utils.JsonUtils
import java.io.IOException
import retrofit2.Response

const val CUSTOMIZED_ERROR_CODE = 249
const val TAG = "ApiResponse"

class ApiResponse<T> {
    var resultCode: ServerResultCode = ServerResultCode.CODE_FAIL
    val code: Int
    val body: T?
    val errorMessage: String?

    constructor(response: Response<T>) {
        // Must be set before isSuccessful() runs on the next line, since that check reads it.
        code = response.raw().code
        if (isSuccessful()) {
            body = response.body()
            errorMessage = null
            resultCode = ServerResultCode.CODE_OKAY
        } else {
            var errorMsg: String? = null
            if (response.errorBody() != null) {
                try {
                    // string() reads the error stream. If the read fails, the error is logged and
                    // the HTTP status message is used instead.
                    errorMsg = response.errorBody()?.string()
                } catch (e: IOException) {
                    LogUtils.instance.logError(
                        TAG,
                        "error while parsing response: ${LogUtils.instance.logCrash(Thread.currentThread(), e)}"
                    )
                }
            }

            // Fall back to the HTTP status message when the error body is missing or blank
            if (errorMsg == null || errorMsg.trim { it <= ' ' }.isEmpty()) {
                errorMsg = response.raw().message
            }

            // With this status the server puts its own result code into the body
            if (CUSTOMIZED_ERROR_CODE == code) {
                // Retrofit treats 249 as a 2xx success, so body() is parsed here. For example, an
                // errorCode of 4 gives CODE_TOKEN_IS_INVALID. Other failing statuses keep
                // CODE_FAIL.
                val body = response.body()
                if (body is ServerResponse.WebApiResponse) {
                    resultCode = ServerResultCode.fromCode(body.errorCode)
                }
            }

            body = null
            errorMessage = errorMsg
        }
    }

    constructor(code: ServerResultCode, message: String, body: T?) {
        // Fixed at 500, so isSuccessful() is false for every result built by these two
        // constructors.
        this.code = 500
        this.resultCode = code
        this.errorMessage = message
        this.body = body
    }

    constructor(error: Throwable) {
        this.code = 500
        this.body = null
        this.errorMessage = error.message
    }

    private fun parseServerErrorCode(json: String?): ServerResultCode {
        return ServerResultCode.fromCode(json?.let {
            JsonUtils.instance.fromJson(it, ServerResponse.RequestError::class.java)
        }?.code)
    }

    fun isSuccessful() = code != CUSTOMIZED_ERROR_CODE && code in 200..299

}
