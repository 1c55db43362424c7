/*
 * Gets OAuth2 tokens for the app, both by logging in and by renewing the access token with a
 * refresh token whose own expiry is checked first. Tokens returned by the auth server are written
 * into Config.accessTokenData, and tokens are read back from Config.tokenData. The two LiveData
 * paths run through NetworkBoundResource, while getAuthorizedToken calls the server directly.
 * isTokenExpired decides, on every refresh path, whether a new token has to be fetched.
 */
package app.repository

import androidx.lifecycle.LiveData

import com.galmetia.network.model.Config
import com.galmetia.network.model.Resource
import com.galmetia.network.model.TokenData
import com.galmetia.network.remote.Request
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.remote.api.ApiResponse
import com.galmetia.network.remote.api.AuthServer

import app.log.LogUtils
import app.util.NullLiveData
import app.util.Utils

import org.joda.time.base.AbstractInstant

class AuthRepository(
        val config: Config,
        val authServer: AuthServer) {

    companion object {
        private const val TAG = "AuthRepository"
    }

    /**
     * Returns an empty LiveData when there is no refresh token, or when its expiry can't be parsed
     * or has already passed. Otherwise it returns a resource that refreshes only when the stored
     * token counts as expired.
     */
    suspend fun getAuthTokenLiveData(): LiveData<Resource<TokenData>> {

        config.refreshTokenData?.let { refreshTokenData ->
            val refreshTokenExpiredTime: AbstractInstant? =
                    Utils.parseRefreshTokenExpiry(refreshTokenData.refreshToken)

            if (refreshTokenExpiredTime == null || refreshTokenExpiredTime.isBeforeNow) {
                LogUtils.instance.logWarn(
                    TAG,
                    "refresh token expired: $refreshTokenExpiredTime"
                )
                return NullLiveData.create()
            }

            return object : NetworkBoundResource<TokenData,
                    ServerResponse.OAuth2TokenData>(this@AuthRepository, false) {
                override suspend fun saveCallResult(data: TokenData) {

                }

                override fun shouldFetch(data: TokenData?): Boolean {
                    LogUtils.instance.logWarn("NetworkBoundResource",
                            "token expiredTime = ${data?.expiredTime?.toLocalDate()?.toDateTimeAtCurrentTime()}")

                    LogUtils.instance.logWarn("NetworkBoundResource",
                            "refresh token expiredTime = $refreshTokenExpiredTime")

                    // Example: a stored token whose expiredTime was a minute ago gives true, so a
                    // refresh is requested; one expiring tomorrow gives false.
                    return isTokenExpired(data)
                }

                override suspend fun loadFromDb(): TokenData {
                    return config.tokenData ?: TokenData.emptyToken()
                }

                override suspend fun requestApi(token: TokenData?): ApiResponse<ServerResponse.OAuth2TokenData> {
                    return ApiResponse(authServer.refreshTokenSuspend(refreshTokenData))
                }

                /**
                 * The fresh token is kept only in Config; the value returned here is an empty
                 * token whatever the response holds.
                 */
                override fun convertResponse(response: ServerResponse.OAuth2TokenData): TokenData {
                    config.accessTokenData = response
                    return TokenData.emptyToken()
                }
            }.build().asLiveData()
        }

        return NullLiveData.create()
    }

    /**
     * Returns the stored token while it is still valid, and null when it has expired and no
     * refresh token exists. Otherwise it refreshes the token, throwing IllegalStateException when
     * the refresh token has expired or the new one carries no parsable expiry.
     */
    suspend fun getAuthorizedToken(): TokenData? {
        if (!isTokenExpired(config.tokenData)) {
            return config.tokenData ?: TokenData.emptyToken()
        }

        return config.refreshTokenData?.run {
            val refreshTokenExpiredTime: AbstractInstant? =
                    Utils.parseRefreshTokenExpiry(refreshToken)

            if (refreshTokenExpiredTime == null || refreshTokenExpiredTime.isBeforeNow) {

                LogUtils.instance.logWarn(
                    TAG,
                    "refresh token expired: $refreshTokenExpiredTime"
                )

                // Unlike the LiveData path, which returns an empty LiveData here, this path
                // throws, so the caller has to handle an unusable refresh token.
                throw IllegalStateException("refreshToken is expired")
            }

            val accessTokenResponse = ApiResponse(authServer.refreshTokenSuspend(this))
            // A failed call leaves the body null here, and the stored token is replaced only when
            // an expiry can be parsed from the new refresh token.
            val accessTokenData = if (accessTokenResponse.isSuccessful()) accessTokenResponse.body else null

            val expiredTime = Utils.parseRefreshTokenExpiry(accessTokenData?.RefreshToken)
            LogUtils.instance.logWarn(TAG, "update refresh token, expired time = $expiredTime")
            if (expiredTime != null) {
                config.accessTokenData = accessTokenData
                config.tokenData
            } else {
                LogUtils.instance.logError(TAG, "Error while getting refreshToken")
                throw IllegalStateException("refreshToken has problem (249)")
            }
        }
    }

    /**
     * Always fetches, because shouldFetch returns true; a non-empty login response is stored in
     * Config, and an empty one is only logged.
     */
    suspend fun getLoginInfo(signInRequest: Request.SignIn): LiveData<Resource<TokenData>> {
        LogUtils.instance.logWarn(TAG, "get login info")
        return object : NetworkBoundResource<TokenData, ServerResponse.OAuth2TokenData>(this@AuthRepository, false) {

            override fun shouldFetch(data: TokenData?): Boolean {
                return true
            }

            override suspend fun saveCallResult(data: TokenData) {
            }

            override suspend fun loadFromDb(): TokenData {
                return config.tokenData ?: TokenData.emptyToken()
            }

            override suspend fun requestApi(token: TokenData?): ApiResponse<ServerResponse.OAuth2TokenData> {
                return ApiResponse(authServer.login(signInRequest))
            }

            override fun convertResponse(response: ServerResponse.OAuth2TokenData): TokenData {
                if (response.isEmpty()) {
                    LogUtils.instance.logError("NetworkBoundResource", "have empty login info!")
                } else {
                    config.accessTokenData = response
                }

                return TokenData.emptyToken()
            }
        }.build().asLiveData()
    }

    // A missing token or one without an expiry time counts as expired.
    fun isTokenExpired(data: TokenData?): Boolean {
        // Only a non-null expiredTime later than now yields false.
        return data?.expiredTime == null || data.expiredTime?.isBeforeNow ?: true
    }
}
