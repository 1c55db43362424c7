/*
 * Declares the Retrofit endpoints for OAuth2 login and token refresh. The same refresh path is
 * offered three ways: as LiveData wrapped in ApiResponse, as a Deferred, and as a suspend call
 * returning the raw Response.
 */
package com.galmetia.network.remote.api

import androidx.lifecycle.LiveData
import com.galmetia.network.model.RefreshToken
import com.galmetia.network.remote.Request
import com.galmetia.network.remote.ServerResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthServer {

    @POST("User/LoginOAuth2")
    suspend fun login(@Body signIn: Request.SignIn): Response<ServerResponse.OAuth2TokenData>

    /**
     * The LiveData and Deferred return types need matching call adapters registered on the
     * Retrofit builder.
     */
    @POST("User/RefreshToken")
    fun refreshTokenLiveData(@Body refreshToken: RefreshToken): LiveData<ApiResponse<ServerResponse.OAuth2TokenData>>

    @POST("User/RefreshToken")
    fun refreshToken(@Body refreshToken: RefreshToken): Deferred<ServerResponse.OAuth2TokenData>

    @POST("User/RefreshToken")
    suspend fun refreshTokenSuspend(@Body refreshToken: RefreshToken): Response<ServerResponse.OAuth2TokenData>
}
