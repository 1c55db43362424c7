/*
 * Wraps the profile and contract calls in NetworkBoundResource objects whose only store is Config:
 * convertResponse writes the server answer into Config, and loadFromDb reads it back from there.
 * getUserContract and fetchUserContract share one builder, which differs only in whether a stored
 * contract is enough.
 */
package app.repository

import androidx.lifecycle.LiveData
import com.galmetia.network.model.Config
import com.galmetia.network.model.Resource
import com.galmetia.network.model.TokenData
import com.galmetia.network.model.User
import com.galmetia.network.model.UserContract
import com.galmetia.network.remote.Request
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.remote.api.ApiResponse
import com.galmetia.network.remote.api.GoServer

/**
 * Serves the user profile and the contract: from GoServer, kept in Config.
 */
class DataStore(
    private val config: Config,
    private val authRepository: AuthRepository,
    private val goServer: GoServer
) {

    /**
     * The stored profile is served while its CachedTime has not passed.
     */
    suspend fun getUser(): LiveData<Resource<User>> =
        object : NetworkBoundResource<User, ServerResponse.GetUserProfile>(authRepository, true) {
            // A missing token is replaced by TokenData.emptyToken() instead of failing the
            // request.
            override suspend fun requestApi(token: TokenData?) =
                ApiResponse(goServer.getUserProfile(Request.GetUserProfile(token ?: TokenData.emptyToken())))

            override fun convertResponse(item: ServerResponse.GetUserProfile): User {
                config.userProfile = item
                return item.toUser()
            }

            // Empty because convertResponse has already put the profile into Config.
            override suspend fun saveCallResult(item: User) {
            }

            override fun shouldFetch(data: User?) = config.userProfile?.cachedTime?.isBeforeNow ?: true

            // With nothing in Config, this yields a blank User() instead of null.
            override suspend fun loadFromDb() = config.userProfile?.toUser() ?: User()
        }.build().asLiveData()

    /**
     * The stored contract is served when there is one.
     */
    suspend fun getUserContract(): LiveData<Resource<UserContract>> = contract(false)

    /**
     * Always asks the server for the contract.
     */
    suspend fun fetchUserContract(): LiveData<Resource<UserContract>> = contract(true)

    private suspend fun contract(forceUpdate: Boolean) =
        object : NetworkBoundResource<UserContract, ServerResponse.GetOwnContract>(authRepository, true) {
            override suspend fun requestApi(token: TokenData?) =
                ApiResponse(goServer.getUserContract(Request.GetOwnContract(token ?: TokenData.emptyToken())))

            override fun convertResponse(item: ServerResponse.GetOwnContract): UserContract {
                // Stored in Config here, which is also where loadFromDb and shouldFetch look.
                config.userContract = item
                return UserContract(item)
            }

            override suspend fun saveCallResult(item: UserContract) {
            }

            // Fetches when forced or when Config holds no contract, so after the first success
            // getUserContract serves Config's copy.
            override fun shouldFetch(data: UserContract?) = forceUpdate || config.userContract == null

            // Wraps whatever Config holds, including null when no contract has been fetched yet.
            override suspend fun loadFromDb() = UserContract(config.userContract)
        }.build().asLiveData()
}
