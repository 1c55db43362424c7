/*
 * Maps the integer result codes from the server to named values, and marks some of them with
 * logoutRequired, which defaults to false. fromCode finds a value by its number, and toString
 * gives a readable label.
 */
package com.galmetia.network.remote.api

enum class ServerResultCode(val code: Int, val logoutRequired: Boolean = false) {
    CODE_UNKNOWN(-1),
    CODE_OKAY(0),
    CODE_SERVER_ERROR(1),
    CODE_NO_ACCOUNT(2, true),
    CODE_PASSWORD_INCORRECT(3, true),
    CODE_TOKEN_IS_INVALID(4, true),
    CODE_NO_DATA(5),
    CODE_INVALID_INPUT(6),
    CODE_SCOOTER_NOT_MATCHED(7, true),
    CODE_NO_AVAILABLE_SCOOTER(8, true),
    CODE_FORBIDDEN_USER(9, true),
    CODE_INVALID_APP_VERSION(10, true),
    CODE_PAYMENT_DUE(11),
    CODE_SCOOTER_OR_BATTERY_MISSED(12),
    CODE_DEVICE_TOKEN_IS_INVALID(13),
    CODE_NEED_EMAIL_VERIFICATION(17),
    CODE_NEED_PHONE_VERIFICATION(18),
    /**
     * ApiResponse starts every result at this value and keeps it for failures that carry no server
     * code.
     */
    CODE_FAIL(Int.MAX_VALUE);

    override fun toString(): String {
        return when (this) {
            CODE_SERVER_ERROR -> "Server error"
            CODE_NO_ACCOUNT -> "No account"
            CODE_PASSWORD_INCORRECT -> "Password incorrect"
            CODE_TOKEN_IS_INVALID -> "Token is invalid"
            CODE_NO_DATA -> "No data"
            CODE_INVALID_INPUT -> "Invalid input"
            CODE_SCOOTER_NOT_MATCHED -> "Scooter not matched"
            CODE_NO_AVAILABLE_SCOOTER -> "No available scooter"
            CODE_FORBIDDEN_USER -> "Forbidden user"
            CODE_INVALID_APP_VERSION -> "InvalidAppVersion"
            CODE_PAYMENT_DUE -> "Payment due"
            CODE_SCOOTER_OR_BATTERY_MISSED -> "Scooter or battery missed"
            CODE_DEVICE_TOKEN_IS_INVALID -> "Device token is invalid"
            CODE_NEED_EMAIL_VERIFICATION -> "Email has not been verified"
            CODE_NEED_PHONE_VERIFICATION -> "Phone number has not been verified"
            CODE_FAIL -> "Fail"
            else -> "Unknown"
        }
    }
    companion object {
        /**
         * Does a linear search over values(). A null or unlisted number, such as 14, gives
         * CODE_UNKNOWN rather than null.
         */
        fun fromCode(code: Int?) =
            ServerResultCode.values().find { it.code == code } ?: CODE_UNKNOWN
    }
}
