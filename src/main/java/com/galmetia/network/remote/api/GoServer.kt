/*
 * Declares the Retrofit endpoints for scooter, contract, profile, rating, station list, map group,
 * image, badge, message and push registration data. Most are suspend POST calls that send a typed
 * Request body and return the raw Response, which leaves status checks to the caller. Two take a
 * caller-built URL through @Url, and one returns LiveData wrapped in ApiResponse.
 */
package com.galmetia.network.remote.api

import androidx.lifecycle.LiveData
import com.galmetia.network.remote.Request
import com.galmetia.network.remote.ServerResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface GoServer {

    @POST("Scooter/GetScooterDetail")
    suspend fun getScooterDetail(@Body request: Request.GetScooterDetail): Response<ServerResponse.GetScooterDetail>

    @POST("User/GetOwnContract")
    suspend fun getUserContract(@Body request: Request.GetOwnContract): Response<ServerResponse.GetOwnContract>

    @POST("User/GetUserProfile")
    suspend fun getUserProfile(@Body request: Request.GetUserProfile): Response<ServerResponse.GetUserProfile>

    @POST("Web/GetRatingData")
    suspend fun getRatingData(@Body request: Request.GetDPRating): Response<ServerResponse.GetDPRating>

    /**
     * A GET with no body whose LiveData return type needs a LiveData call adapter on the Retrofit
     * builder.
     */
    @GET("GetVmList")
    fun getVmListMock(): LiveData<ApiResponse<ServerResponse.GetGoStationList>>

    @POST("Web/GetVmList")
    suspend fun getVmList(@Body request: Request.GetGoStationList): Response<ServerResponse.GetGoStationList>

    @POST("Web/GetVmMapGroupInfo")
    suspend fun getVmMapLevelList(@Body request: Request.GetGoStationGroup): Response<ServerResponse.GetGoStationGroup>

    @GET
    suspend fun getVmMapGroup(@Url url: String): Response<ServerResponse.GoStationGroup>

    /**
     * Returns the body unparsed as ResponseBody, which the caller reads and closes.
     */
    @GET
    suspend fun sendTrackUrl(@Url url: String): Response<ResponseBody>

    @POST("Vm/GetImages")
    suspend fun getVmsImages(@Body request: Request.GetVmsImages): Response<ServerResponse.GetVmsImages>

    @POST("Web/GetBadgeList")
    suspend fun getBadgeList(@Body request: Request.GetBadgeList): Response<ServerResponse.GetBadgeList>

    @POST("MessageCenter/GetMessage")
    suspend fun getMessage(@Body request: Request.GetMessage): Response<ServerResponse.GetMessageList>

    /**
     * Posts to Gcm/Register and Gcm/Unregister, which are different paths from the Gcm/Reg pair in
     * FcmServer.
     */
    @POST("Gcm/Register")
    suspend fun registerPush(@Body request: Request.RegisterPush): Response<ServerResponse.RegisterPush>

    @POST("Gcm/Unregister")
    suspend fun unregisterPush(@Body request: Request.RegisterPush): Response<ServerResponse.RegisterPush>
}
