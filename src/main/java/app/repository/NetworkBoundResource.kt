/*
 * Reads data from a local store, decides whether to refresh it over the network, and publishes
 * each stage as a Resource through one LiveData. build() sets loading on the main thread and then
 * launches work that reads the store and either reports the stored value as success or calls
 * fetchFromNetwork. That path gets a token if one is required, calls the API, saves the converted
 * body and reads the store again. Subclasses supply the load, the fetch decision, the request, the
 * conversion and the save.
 */
package app.repository

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.log.LogUtils
import com.galmetia.network.model.Resource
import com.galmetia.network.model.TokenData
import com.galmetia.network.remote.api.ApiResponse
import com.galmetia.network.remote.api.ServerResultCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

abstract class NetworkBoundResource<ResultType, RequestType>
(private val authRepository: AuthRepository, private val requiresToken: Boolean) {

    private val resultLiveData = MutableLiveData<Resource<ResultType>>()
    /**
     * Given to launch, this job becomes the parent of the work, so build() returns at once and the
     * work is not tied to the caller's job.
     */
    private val scope = SupervisorJob()

    suspend fun build(): NetworkBoundResource<ResultType, RequestType> {
        withContext(Dispatchers.Main) {
            resultLiveData.value = Resource.loading(null)
        }

        CoroutineScope(coroutineContext).launch(scope) {
            val dbResult = loadFromDb()
            if (shouldFetch(dbResult)) {
                try {
                    fetchFromNetwork(dbResult)
                } catch (e: Exception) {
                    LogUtils.instance.logError("NetworkBoundResource", "error in fetch from network: $e")

                    // Example: an IllegalStateException from the fetch is reported with
                    // CODE_TOKEN_IS_INVALID.
                    val errorResultCode  = when (e) {
                        is IllegalStateException -> ServerResultCode.CODE_TOKEN_IS_INVALID
                        is NullPointerException  -> ServerResultCode.CODE_FAIL
                        else                     -> ServerResultCode.CODE_UNKNOWN
                    }
                    // A null exception message becomes an empty string, and no data is attached.
                    setResult(Resource.error(e.message ?: "", null, errorResultCode))
                }
            } else {
                setResult(Resource.success(dbResult))
            }
        }
        return this
    }

    private suspend fun fetchFromNetwork(dbData: ResultType) {
        // The stored data goes out with the loading state, so observers can show it while the
        // request runs.
        setResult(Resource.loading(dbData))

        val token = if (requiresToken) {
            authRepository.getAuthorizedToken()
        } else TokenData.emptyToken()

        val apiResponse = requestApi(token)

        withContext(Dispatchers.IO) {
            if (apiResponse.isSuccessful()) {
                val responseBody = apiResponse.body
                if (responseBody == null) {
                    // A successful response without a body still ends as an error, carrying the
                    // data read again from the store.
                    setResult(Resource.error(apiResponse.errorMessage ?: "", loadFromDb(), apiResponse.resultCode))
                } else {
                    // Saving and then reading back makes the success value come from the store,
                    // not from the raw response.
                    saveCallResult(convertResponse(responseBody))
                    setResult(Resource.success(loadFromDb()))
                }
            } else {
                setResult(Resource.error(apiResponse.errorMessage ?: "", loadFromDb(), apiResponse.resultCode))
            }
        }
    }

    abstract fun convertResponse(item: RequestType): ResultType

    abstract suspend fun requestApi(token: TokenData?): ApiResponse<RequestType>

    abstract suspend fun saveCallResult(item: ResultType)

    abstract fun shouldFetch(data: ResultType?): Boolean

    @WorkerThread
    abstract suspend fun loadFromDb(): ResultType

    private fun setResult(resource: Resource<ResultType>) {
        // An update equal to the current value is skipped.
        if (resultLiveData.value != resource)
            resultLiveData.postValue(resource)
    }

    fun asLiveData() = resultLiveData as LiveData<Resource<ResultType>>

    companion object
}
