/*
 * Defines the request bodies that the remote layer turns into JSON with Gson, where each
 * @SerializedName sets the wire key for its property. Requests that need an authenticated session
 * implement AuthenticationBase and carry a TokenData, sent under the key "TokenData". Each type is
 * a plain immutable data class, so callers build one per call and share no state.
 */
package com.galmetia.network.remote

import com.galmetia.network.model.TokenData
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/**
 * None of the nested types extend Request, so it only groups them by name, and a when over Request
 * cannot match them.
 */
sealed class Request {
    /**
     * password is a ByteArray, so the generated equals and hashCode compare it by reference and
     * not by content. Gson writes it as a JSON array of numbers. loginType defaults to 1.
     */
    data class SignIn(
            val account: String?,
            val password: ByteArray?,
            val version: String,
            @SerializedName("countrycode")
            val countryCode: String?,
            @SerializedName("LoginType")
            val loginType: Int = 1,
            @SerializedName("PackageName")
            val packageName: String = ""
    )

    data class SignUp(
            val gender: Int,
            val lastName: String,
            val firstName: String,
            val email: String,
            val phoneNumber: String,
            val password: ByteArray,
            val address: String,
            val idNumber: String,
    )

    interface AuthenticationBase {
        @get:SerializedName("TokenData")
        val tokenData: TokenData
    }

    /**
     * deviceType defaults to FCM_DEVICE_TYPE, which is 2, so callers normally pass only the token.
     */
    data class RegisterFcm(
            @SerializedName("Id")
            val id: String? = "",
            @SerializedName("DeviceType")
            val deviceType: Int = FCM_DEVICE_TYPE,
            @SerializedName("TokenData")
            override val tokenData: TokenData
    ) : AuthenticationBase {
        companion object {
            const val FCM_DEVICE_TYPE = 2
        }
    }

    data class GetOwnContract(
            @SerializedName("TokenData")
            override val tokenData: TokenData
    ) : AuthenticationBase

    data class GetUserProfile(
            @SerializedName("TokenData")
            override val tokenData: TokenData
    ) : AuthenticationBase

    /**
     * With a default Gson instance, a null updateTime is left out of the JSON.
     */
    data class GetGoStationList(
            @SerializedName("UpdateTime")
            val updateTime: DateTime?,
            @SerializedName("TokenData")
            override val tokenData: TokenData
    ) : AuthenticationBase

    data class GetGoStationGroup(
            @SerializedName("UpdateTime")
            val updateTime: DateTime?,
            @SerializedName("Level")
            val level: Int,
            @SerializedName("TokenData")
            override val tokenData: TokenData
    ) : AuthenticationBase

    /**
     * The property name differs from its wire key "VmIdList". As an Array, it is compared by
     * reference in equals.
     */
    data class GetDPRating(
            @SerializedName("TokenData")
            override val tokenData: TokenData,
            @SerializedName("VmIdList")
            val goStationIdList: Array<String>

    ) : AuthenticationBase

    /**
     * ResSmall defaults to 248 by 248 and ResLarge to 696 by 696; both are sent unless the caller
     * overrides them. LastUpdateTime goes out under the key "DateTime".
     */
    data class GetBadgeList(
            @SerializedName("TokenData")
            override val tokenData: TokenData,
            @SerializedName("ScooterId")
            val ScooterId: String,
            @SerializedName("ResSmall")
            val ResSmall: IntArray = intArrayOf(248, 248),
            @SerializedName("ResLarge")
            val ResLarge: IntArray = intArrayOf(696, 696),
            @SerializedName("DateTime")
            val LastUpdateTime: DateTime
    ) : AuthenticationBase

    data class GetMessage(
            @SerializedName("TokenData")
            override val tokenData: TokenData,
            @SerializedName("ScooterId")
            val ScooterId: String,
            @SerializedName("LastSyncTime")
            val lastSyncTime: DateTime?
    ) : AuthenticationBase


    data class GetScooterDetail(
            @SerializedName("TokenData")
            override val tokenData: TokenData,
            @SerializedName("ScooterId")
            val ScooterId: String
    ) : AuthenticationBase

    /**
     * Unlike RegisterFcm, this type has no defaults, so the caller must supply every field,
     * including timeZoneOffset as a string.
     */
    data class RegisterPush(
            @SerializedName("DeviceType")
            val deviceType: Int,
            @SerializedName("AppId")
            val appId: String,
            @SerializedName("PushId")
            val pushId: String,
            @SerializedName("TimeZoneOffset")
            val timeZoneOffset: String,
            @SerializedName("Language")
            val language: String,
            @SerializedName("TokenData")
            override val tokenData: TokenData
    ) : AuthenticationBase

    /**
     * scooterId defaults to null, so a default Gson instance omits it unless the caller sets it.
     */
    data class GetVmsImages(
            @SerializedName("TokenData")
            override val tokenData: TokenData,
            @SerializedName("VmIds")
            val vmIds: List<String>,
            @SerializedName("ScooterId")
            val scooterId: String? = null
    ) : AuthenticationBase

}
