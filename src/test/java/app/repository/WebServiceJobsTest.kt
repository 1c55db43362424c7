/*
 * Runs the repositories and view models against a local web service, through the app's HTTP,
 * local-data and service Kodein modules plus Config and Gson bindings. Each test signs in through
 * AuthRepository first, which stores the issued tokens in Config, then awaits a repository or
 * view-model LiveData until it leaves LOADING. The server object serves what a test puts into it
 * and records what it receives, which the tests check: token refreshes, station-list reads, push
 * registrations and rating batch sizes.
 */
package app.repository

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.liveData
import org.robolectric.RuntimeEnvironment
import app.di.local.HttpClientModuleHolder
import app.di.local.LocalDataModuleHolder
import app.di.local.ServiceModule
import app.util.Utils
import com.alipay.pushsdk.content.MPPushMsgService
import com.galmetia.network.model.Config
import com.galmetia.network.model.Resource
import com.galmetia.network.model.Status
import com.galmetia.network.remote.Request
import com.galmetia.network.utils.ByteArrayTypeAdapter
import com.galmetia.network.utils.DateTimeTypeAdapter
import com.galmetia.network.remote.api.ServerResultCode
import com.galmetia.network.StartApp
import com.galmetia.network.viewModel.MainViewModel
import com.galmetia.network.viewModel.ScooterViewModel
import com.galmetia.network.viewModel.UserInfoViewModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.android.androidCoreModule
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import webservice.WebServiceReplacement

/**
 * The network jobs through the app's own Kodein modules, against the web-service replacement.
 */
@RunWith(RobolectricTestRunner::class)
class WebServiceJobsTest {

    companion object {
        const val ACCOUNT = "0912345678"
        const val PASSWORD = "secret-1"
        const val USER_ID = "6f1c2b3a-0000-4000-8000-00000000aa01"
    }

    private lateinit var server: WebServiceReplacement
    private lateinit var kodein: Kodein
    private lateinit var config: Config

    @Before
    fun setUp() {
        server = WebServiceReplacement().start()
        server.addAccount(ACCOUNT, PASSWORD, USER_ID)
        val app = RuntimeEnvironment.getApplication()
        // the modules App.kodein imports; Config and Gson bound as AppModuleInit binds them
        // (AppModule itself waits on LocationTracker, NotificationHelper and the AMap stand-in)
        kodein = Kodein {
            import(androidCoreModule(app))
            // Gson reads DateTime and ByteArray values through the app's own adapters.
            bind<Gson>() with singleton {
                GsonBuilder()
                    .registerTypeAdapter(DateTime::class.java, DateTimeTypeAdapter())
                    .registerTypeAdapter(ByteArray::class.java, ByteArrayTypeAdapter())
                    .create()
            }
            bind<Config>() with singleton {
                // Config keeps its values in the GalmetiaNetworkSettings shared preferences.
                Config(instance<Context>().getSharedPreferences("GalmetiaNetworkSettings", Context.MODE_PRIVATE), instance())
            }
            import(HttpClientModuleHolder.httpClientModule)
            import(LocalDataModuleHolder.localDataModule)
            import(ServiceModule.serviceModule)
        }
        // The same Config singleton the repositories get, so tests read what sign-in stored.
        config = kodein.direct.instance()
        // Requests from the services go to the local server from here on.
        StartApp.pointServiceHostAt(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    // as ViewModelModule makes it (that module waits on MapViewModel's map classes)
    private fun mainViewModel() = kodein.direct.run {
        MainViewModel(authRepository = instance(), userRepository = instance(), goServer = instance())
    }

    /**
     * Observes without a lifecycle, idles the main looper each round for up to fifteen seconds and
     * returns the first value that is not LOADING; the finally removes the observer whether it
     * returns or throws.
     */
    private fun <T> await(source: LiveData<Resource<T>>): Resource<T> {
        var last: Resource<T>? = null
        val observer = Observer<Resource<T>> { last = it }
        source.observeForever(observer)
        try {
            val deadline = System.currentTimeMillis() + 15_000
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                // A LOADING value, or none yet, keeps the loop going; SUCCESS or ERROR ends it.
                last?.let { if (it.status != Status.LOADING) return it }
                Thread.sleep(5)
            }
            // The last value seen, if any, goes into the failure message.
            throw AssertionError("no result; last = $last")
        } finally {
            source.removeObserver(observer)
        }
    }

    /**
     * liveData with emitSource lets a suspend call that returns LiveData be awaited like any other
     * source.
     */
    private fun <T> load(block: suspend () -> LiveData<Resource<T>>): Resource<T> =
        await(liveData { emitSource(block()) })

    private fun signIn(password: String = PASSWORD) = load {
        kodein.direct.instance<AuthRepository>().getLoginInfo(
            Request.SignIn(ACCOUNT, Utils.sha512(password.toByteArray()), "1.0.0.3.52", "+86")
        )
    }

    @Test
    fun signIn_storesTheIssuedTokenInConfig() {
        val result = signIn()

        assertEquals(Status.SUCCESS, result.status)
        assertEquals(USER_ID, config.tokenData!!.userId)
        assertEquals(USER_ID, result.data!!.userId)
        assertNotNull(config.refreshTokenData)
    }

    @Test
    fun refusedSignIn_reachesTheResourceAsErrorWithTheServerCode() {
        // Any password other than PASSWORD is refused by the server.
        val result = signIn(password = "wrong")

        assertEquals(Status.ERROR, result.status)
        assertEquals(ServerResultCode.CODE_PASSWORD_INCORRECT, result.serverResultCode)
    }

    @Test
    fun expiredAccessToken_isRefreshedThroughMainViewModel() {
        // A lifetime of -60 seconds makes the first token expired when issued; the refresh then
        // gets a one-hour token.
        server.accessTokenSeconds = -60
        signIn()
        val expired = config.tokenData!!
        server.accessTokenSeconds = 3600

        val result = await(mainViewModel().authToken)

        assertEquals(Status.SUCCESS, result.status)
        assertTrue(server.calls.contains("POST /WebService/User/RefreshToken"))
        assertTrue(config.tokenData!!.expiredTime.isAfterNow)
        // Token bytes are compared as lists, since arrays compare by identity.
        assertNotEquals(expired.token.toList(), config.tokenData!!.token.toList())
    }

    @Test
    fun contractAndProfile_reachTheirViewModels() {
        server.contracts[USER_ID] = JsonParser.parseString(
            """{"ScooterData":[{"Plate":"ABC-123","ScooterId":"sc-1","ContractState":1,"PlanLv":1000,"Vin":"VIN1"}]}"""
        ).asJsonObject
        server.profiles[USER_ID] = JsonParser.parseString(
            """{"NickName":"Rider","PhotoUrl":"https://img/1.png","ScooterDeliveryDate":"2020-05-01T00:00:00Z"}"""
        ).asJsonObject
        signIn()
        val userInfo = UserInfoViewModel(dataStore = kodein.direct.instance())

        val user = await(userInfo.user)
        val contract = await(mainViewModel().userContract)

        assertEquals("Rider", user.data!!.name)
        assertEquals(Status.SUCCESS, contract.status)
        assertEquals("ABC-123", contract.data!!.scooters[0].plate)
        // The contract's only scooter has PlanLv 1000, and the contract is expected to count as a
        // flex plan.
        assertTrue(contract.data!!.isFlexPlan)
        // Loading the contract also stores it in Config.
        assertEquals("sc-1", config.userContract!!.scooterData[0].scooterId)
    }

    @Test
    fun stationList_isFetchedOnceCachedInRoomAndRefreshedWhenTheChecksumChanges() {
        val start = Instant.now().minusSeconds(3600)
        // Both stations were last updated an hour ago.
        server.putStation("11111111-1111-4111-8111-111111111111", 30.27, 120.15, 1, "North", start)
        server.putStation("22222222-2222-4222-8222-222222222222", 30.28, 120.16, 1, "South", start)
        signIn()
        val stations = kodein.direct.instance<GoStationRepository>()

        // The first read passes true and the second false; only the first should reach the server.
        assertEquals(2, load { stations.getGoStation(true) }.data!!.size)
        assertEquals(2, load { stations.getGoStation(false) }.data!!.size)
        // the second read came from Room
        assertEquals(1, server.stationListRequests.size)

        // once the cached list is due, a station changed on the server makes the incremental
        // read see another checksum, and the read after it asks for the full list again
        config.setLastUpdate(Config.LastUpdate.GS, DateTime.now().minusSeconds(1))
        // Truncated to milliseconds, the precision updateTime.millis is compared at below.
        val changed = Instant.now().truncatedTo(ChronoUnit.MILLIS)
        server.putStation("22222222-2222-4222-8222-222222222222", 30.28, 120.16, 1, "South", changed)
        load { stations.getGoStation(false) }
        val refreshed = load { stations.getGoStation(false) }

        // Three list requests in all: the second carried a value and the third none, the full read
        // after the checksum changed.
        assertEquals(3, server.stationListRequests.size)
        assertNotNull(server.stationListRequests[1])
        assertEquals(null, server.stationListRequests[2])
        // The refreshed South station carries the new update time.
        assertEquals(changed.toEpochMilli(), refreshed.data!!.first { it.locationName == "South" }.updateTime.millis)
    }

    @Test
    fun push_theDeviceTokenIsRegisteredAndUnregistered() {
        signIn()
        // as the push service keeps the token the push server issued (see MPPushMsgServiceTest)
        MPPushMsgService.token = "push-token-1"
        // The finally resets the static token so it does not carry over to later tests.
        try {
            val push = kodein.direct.instance<PushRepository>()
            assertEquals(true, load { push.register() }.data)
            // single also checks that exactly one registration was kept.
            assertEquals("push-token-1", server.pushRegistrations.values.single())
            assertEquals(true, load { push.unregister() }.data)
            assertTrue(server.pushRegistrations.isEmpty())
        } finally {
            MPPushMsgService.token = null
        }
    }

    @Test
    fun scooterDetail_reachesScooterViewModelWithItsBluetoothAddress() {
        // BtMac and FwFeature arrive as strings in the JSON; the test expects the address in
        // colon-separated form.
        server.scooters["sc-1"] = JsonParser.parseString(
            """{"Id":"sc-1","PlanLv":1000,"BtMac":"ABr/ECAw","FwFeature":"AQ==","Plate":"ABC-123"}"""
        ).asJsonObject
        signIn()
        // as ViewModelModule makes it
        val scooters = ScooterViewModel(scooterRepository = kodein.direct.instance(), config = config)

        val result = await(scooters.getScooterDetail("sc-1"))

        assertEquals(Status.SUCCESS, result.status)
        assertEquals("00:1A:FF:10:20:30", result.data!!.btmac)
        assertEquals("ABC-123", result.data!!.plate)
    }

    @Test
    fun ratings_areRequestedThirtyIdsAtATime() {
        // 45 ids, the last group padded to twelve digits.
        val ids = (1..45).map { "00000000-0000-4000-8000-%012d".format(it) }
        ids.forEach {
            server.ratings[it] = JsonParser.parseString(
                """{"VmId":"$it","BatteryCount":5,"Rating":4.5,"UpdateTime":"2026-01-01T00:00:00Z"}"""
            ).asJsonObject
        }
        signIn()
        val stations = kodein.direct.instance<GoStationRepository>()

        // All 45 ids are asked for, yet one request of 30 is recorded and 30 ratings come back.
        val result = load { stations.getGSRatingList(ids.toTypedArray()) }

        assertEquals(listOf(30), server.ratingRequestSizes)
        assertEquals(30, result.data!!.size)
        // The fetched ratings can be read back afterwards through getGSRating.
        assertEquals(5, stations.getGSRating(ids[0])!!.batteryCount)
    }
}
