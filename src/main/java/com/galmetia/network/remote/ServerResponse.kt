/*
 * Response shapes read from the server's JSON, grouped under one sealed class. Each property's
 * @SerializedName sets the JSON key Gson reads it from, so renaming a Kotlin property leaves the
 * wire format unchanged. A few types add behaviour on top of the data. OAuth2TokenData inherits
 * the Code and Message fields and checks itself for completeness, GetUserProfile converts to the
 * User model, and several classes override toString so byte arrays print their contents.
 */
package com.galmetia.network.remote

import com.galmetia.network.model.BadgeWebData
import com.galmetia.network.model.GSRating
import com.galmetia.network.model.GoStationCluster
import com.galmetia.network.model.GoStationData
import com.galmetia.network.model.MessageData
import com.galmetia.network.model.User
import com.galmetia.network.model.VmImagesData
import com.google.gson.annotations.SerializedName
import java.util.UUID
import org.joda.time.DateTime

/**
 * The nested classes don't extend ServerResponse, so it only groups them by name and a `when` over
 * it has no cases to match.
 */
sealed class ServerResponse {

    /**
     * Both parameters have defaults, so Kotlin generates a no-argument constructor, which
     * OAuth2TokenData calls as WebApiResponse().
     */
    open class WebApiResponse(
        @SerializedName("Code")
        val errorCode: Int = 0,
        @SerializedName("Message")
        val message: String = ""
    )
    
    data class OAuth2TokenData(
        val UserId: UUID?,
        val AccessToken: ByteArray?,
        val RefreshToken: ByteArray?,
        val ExpiredTime: DateTime?
    ): WebApiResponse() {
        // True when any part of the token data is missing.
        fun isEmpty(): Boolean {
            // Any single null is enough: a token with a user id and both tokens but no ExpiredTime
            // still counts as empty.
            return this.UserId == null || this.AccessToken == null || this.RefreshToken == null || this.ExpiredTime == null
        }

        /**
         * A data class's default toString prints arrays by identity, so contentToString is used to
         * print the bytes. A null array prints as "null".
         */
        override fun toString(): String {
            return "OAuth2TokenData(UserId=$UserId, AccessToken=${AccessToken.contentToString()}, RefreshToken=${RefreshToken.contentToString()}, ExpiredTime=$ExpiredTime)"
        }
    }

    data class RequestError(
        @SerializedName("Code")
        val code: Int,
        @SerializedName("Message")
        val message: String
    )

    data class RegisterFcm(
        @SerializedName("Result")
        val result: Boolean
    )

    data class GetOwnContract(
        @SerializedName("ScooterData")
        val scooterData: Array<ScooterData>
    )

    data class ScooterData(
        @SerializedName("Plate")
        val plate: String,
        @SerializedName("ScooterId")
        val scooterId: String,
        @SerializedName("ContractState")
        val contractState: Int,
        @SerializedName("PlanLv")
        val planLv: Int,
        @SerializedName("Vin")
        var vin: String
    )

    data class GetUserProfile(
        @SerializedName("CachedTime")
        val cachedTime: DateTime,
        @SerializedName("NickName")
        val nickName: String?,
        @SerializedName("PhotoUrl")
        val photoUrl: String?,
        @SerializedName("ScooterDeliveryDate")
        val scooterDeliveryDate: DateTime?
    ) {
        /**
         * cachedTime is not carried over, and the three fields are passed to User in positional
         * order.
         */
        fun toUser(): User = User(
            this.nickName,
            this.photoUrl,
            this.scooterDeliveryDate
        )
    }

    /**
     * The station list may be absent, but the checksum and cached time are declared non-null.
     */
    data class GetGoStationList(
        @SerializedName("VmList")
        val goStationList: Array<GoStationData>?,
        @SerializedName("CheckSum")
        val checksum: ByteArray,
        @SerializedName("CachedTime")
        val cachedTime: DateTime
    )

    data class GetGoStationGroup(
        @SerializedName("Level")
        val level: Int,
        @SerializedName("SignedDownloadInfo")
        val signedDownloadInfo: SignedDownloadInfo,
        @SerializedName("CachedTime")
        val cachedTime: DateTime
    )

    data class SignedDownloadInfo(
        @SerializedName("Url")
        val url: String,
        @SerializedName("Hash")
        val hash: String,
        @SerializedName("Expiry")
        val expiry: DateTime
    )

    data class GoStationGroup(
        @SerializedName("ClusterPoints")
        val clusterPoints: Array<GoStationCluster>
    )

    data class GetDPRating(
        @SerializedName("VmRatingList")
        val gsRatingList: Array<GSRating>,
        @SerializedName("Stage")
        val stage: Long,
        @SerializedName("Interval")
        val interval: Long,
        @SerializedName("CachedTime")
        val cachedTime: DateTime
    )

    data class GetBadgeList(
        @SerializedName("Badges")
        val badges: List<BadgeWebData>?,
        @SerializedName("CachedTime")
        val cachedTime: DateTime?
    ) {
        /**
         * Prints each badge on its own line, then the cached time. For example, two badges give
         * "b1\nb2\nT", and a null list prints just the time, which shows "null" if it is missing
         * too.
         */
        override fun toString(): String {
            return StringBuilder().apply {
                badges.orEmpty().forEach { append(it);append('\n') }
                append(cachedTime)
            }.toString()
        }
    }

    data class GetMessageList(
        @SerializedName("MessageList")
        val MessagesList: List<MessageData>?,
        @SerializedName("CachedTime")
        val cachedTime: DateTime?
    )

    data class GetScooterDetail(
        @SerializedName("ScooterData")
        val scooterDetail: ScooterDetail,
        @SerializedName("SnapTime")
        val snapTime: DateTime
    ) {
        /**
         * Both byte fields are mutable and nullable, so they can be replaced after parsing.
         */
        data class ScooterDetail(
            @SerializedName("Id")
            val scooterId: String,
            @SerializedName("PlanLv")
            val planLv: Int,
            @SerializedName("BtMac")
            var btMacByte: ByteArray?,
            @SerializedName("FwFeature")
            var fwFeatureBit: ByteArray?,
            @SerializedName("Plate")
            val plate: String
        ) {
            /**
             * Overridden for the same reason as in OAuth2TokenData: the raw bytes print as their
             * contents instead of an array reference.
             */
            override fun toString() = "ScooterDetail(scooterId=$scooterId, planLv=$planLv, btMacByte=${btMacByte.contentToString()}, fwFeatureBit=${fwFeatureBit.contentToString()}, plate=$plate)"
        }
    }

    /**
     * Every field is nullable, and Code is read as a String here, unlike the Int code in
     * RequestError.
     */
    data class RegisterPush(
        @SerializedName("Result")
        val result: Boolean?,
        @SerializedName("Code")
        val code: String?,
        @SerializedName("Message")
        val message: String?,
        @SerializedName("ServiceCode")
        val serviceCode: String?
    )

    data class GetVmsImages(
        @SerializedName("Data")
        val vmImagesData: List<VmImagesData>?,
        @SerializedName("CachedTime")
        val cachedTime: DateTime?
    )
}
