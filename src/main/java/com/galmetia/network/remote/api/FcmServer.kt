/*
 * Declares suspend Retrofit calls that post the same Request.RegisterFcm body to the Gcm/Reg and
 * Gcm/UnReg paths and return the raw Response.
 */
package com.galmetia.network.remote.api

import com.galmetia.network.remote.Request
import com.galmetia.network.remote.ServerResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface FcmServer {

    @POST("Gcm/Reg")
    suspend fun registerFcm(@Body request: Request.RegisterFcm): Response<ServerResponse.RegisterFcm>

    @POST("Gcm/UnReg")
    suspend fun unregisterFcm(@Body request: Request.RegisterFcm): Response<ServerResponse.RegisterFcm>

}
