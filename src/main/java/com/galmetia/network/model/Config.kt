/*
 * Stores the app's settings and session data in one SharedPreferences instance and exposes each
 * value as a typed property. Each getter reads the preferences on every access, and most setters
 * write through save and edit with an asynchronous apply. Token, contract and profile objects are
 * kept as JSON produced by the supplied Gson. The email is encrypted on M and later, and the last
 * location is kept as a Base64 Parcel. fetchLastKnownLocation compares the stored location with
 * the system providers and writes the newest fix back, and a weakly held MainActivity is notified
 * when location permission is refused.
 */
package com.galmetia.network.model

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Parcel
import android.text.TextUtils

import com.amap.api.location.AMapLocation
import com.galmetia.network.MainActivity
import com.galmetia.network.remote.ServerResponse
import com.google.gson.Gson

import app.log.LogUtils
import app.util.DefaultLocation
import app.util.Utils
import app.manager.EncryptManager

import java.lang.ref.WeakReference
import java.util.Locale

import org.joda.time.DateTime

/**
 * No setting is cached in a field, so a value written through one property is seen by the next
 * read of any getter that uses the same key.
 */
class Config(
        private val sharedPreferences: SharedPreferences,
        val gson: Gson) {

    //region push preference settings
    var isPushRegistered: Boolean
        get() = sharedPreferences.getBoolean(PREF_PUSH_IS_REGISTERED, false)
        set(value) = save(PREF_PUSH_IS_REGISTERED, value)
    //endregion

    //region general settings
    //region properties

    var appGuid: String
        get() = sharedPreferences.getString(PREF_APP_GUID, "") ?: ""
        set(guid) = save(PREF_APP_GUID, guid)

    /**
     * False until it is set, as it is when the preferences have been cleared.
     */
    var isAppInitialized: Boolean
        get() = sharedPreferences.getBoolean(PREF_APP_INITIALIZED, false)
        set(value) = save(PREF_APP_INITIALIZED, value)

    /**
     * Both a missing key and a stored null come back as "", so callers must test for emptiness,
     * not null.
     */
    var fcmToken: String
        get() = sharedPreferences.getString(PREF_FCM_TOKEN, "") ?: ""
        set(value) = save(PREF_FCM_TOKEN, value)


    var hasNewMessage: Boolean
        get() {
            return sharedPreferences.getBoolean(PREF_MESSAGE_HAS_NEW, false)
        }
        set(value) {
            save(PREF_MESSAGE_HAS_NEW, value)
        }


    var isEulaAgreed: Boolean
        get() {
            return sharedPreferences.getBoolean(PREF_EULA_AGREED, false)
        }
        set(value) {
            save(PREF_EULA_AGREED, value)
        }

    var isSubscribeRecord: Boolean
        get() {
            return sharedPreferences.getBoolean(PREF_SUB_RECORD, false)
        }
        set(value) {
            save(PREF_SUB_RECORD, value)
        }


    var isSubscribeContinued: Boolean
        get() {
            return sharedPreferences.getBoolean(PREF_SUB_CONTINUED, false)
        }
        set(value) {
            save(PREF_SUB_CONTINUED, value)
        }

    /**
     * Unlike the other flags here, this one reads as true until a value has been stored.
     */
    var isUsingCellularData: Boolean
        get() {
            return sharedPreferences.getBoolean(PREF_CELLULAR_DATA, true)
        }
        set(value) {
            save(PREF_CELLULAR_DATA, value)
        }

    //endregion

    val isValidAuthData: Boolean
        get() = !TextUtils.isEmpty(email)

    //endregion

    //region email, password
    var email: String?
        get() {
            // The default "" means an absent key skips decryption below and is returned unchanged.
            var email = sharedPreferences.getString(PREF_EMAIL, "")
            // Below M, or when nothing is stored, the raw value is returned as-is. Otherwise the
            // stored string is treated as ciphertext and decrypted, so values written below M and
            // read on M or later go through decrypt.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || TextUtils.isEmpty(email)) {
                LogUtils.instance.logDebug(TAG, "getEmail() not encrypted")
            } else {
                LogUtils.instance.logDebug(TAG, "getEmail() encrypted " + email)
                // Because isValidAuthData reads this getter, its result on M and later depends on
                // decryption producing a non-empty string.
                email = EncryptManager.getInstance().decrypt(email)
            }
            return email
        }
        set(email) {
            // A single editor serves both branches, and apply is called even when nothing was put.
            val sharedPreferencesEditor = sharedPreferences.edit()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LogUtils.instance.logDebug(TAG, "setEmail() not encrypted $email")
                sharedPreferencesEditor.putString(PREF_EMAIL, email)
            } else {
                // When encryption returns null nothing is put, so the previously stored email
                // stays in place.
                val encrypted = EncryptManager.getInstance().encrypt(email)
                if (encrypted == null) {
                    LogUtils.instance.logError(TAG, "setEmail() encrypted is null")
                } else {
                    LogUtils.instance.logDebug(TAG, "setEmail() encrypted $encrypted")
                    sharedPreferencesEditor.putString(PREF_EMAIL, encrypted)
                }
            }

            //apply不會返回是否更新成功，但是會做原子java檔案的更新，在背景執行
            sharedPreferencesEditor.apply()
        }
    //endregion

    //region authentication
    val tokenDataJsonStr: String
        get() {
            // When tokenData is null, Gson serialises it as the text "null", not as an empty
            // string.
            val tokenData = tokenData
            return gson.toJson(tokenData)
        }

    var accessTokenData: ServerResponse.OAuth2TokenData?
        get() {
            val tokenDataJsonStr = sharedPreferences.getString(PREF_OAUTH2_DATA, "")
            return if (tokenDataJsonStr == null || tokenDataJsonStr.isEmpty()) {
                null
            } else {
                // The JSON is parsed on every read, so each call returns a new object, and changes
                // to it are lost unless it is assigned back.
                gson.fromJson(tokenDataJsonStr, ServerResponse.OAuth2TokenData::class.java)
            }
        }
        set(data) {
            // A null value is stored as "", which the getter reads back as null. That clears
            // tokenData and refreshTokenData.
            save(PREF_OAUTH2_DATA, if (data != null) gson.toJson(data) else "")
        }

    val tokenData: TokenData?
        get() {
            val data = accessTokenData
            // An access token and an expiry are both required. A record that has only a refresh
            // token gives null here but a non-null refreshTokenData.
            return if (data == null || data.isEmpty() || (data.AccessToken == null
                            || data.ExpiredTime == null))
                null
            else
                TokenData("${data.UserId}", data.AccessToken!!, data.ExpiredTime!!)
        }

    val refreshTokenData: RefreshToken?
        get() {
            val data = accessTokenData
            // Only the refresh token is required here, so this can succeed where tokenData returns
            // null.
            return if (data == null || data.isEmpty() || data.RefreshToken == null)
                null
            else
                RefreshToken("${data.UserId}", data.RefreshToken, "")
        }
    //endregion

    //region device screen, navbar
    var userContract: ServerResponse.GetOwnContract?
        get() {
            val userContractJsonStr = sharedPreferences.getString(PREF_USER_CONTRACT, "")
            // The setter stores "" for null, and Gson returns null for an empty string, so a
            // cleared contract reads back as null.
            return gson.fromJson(userContractJsonStr, ServerResponse.GetOwnContract::class.java)
        }
        set(value) {
            // value?.run falls through to "" when value is null, so the key is kept with an empty
            // string rather than removed.
            save(PREF_USER_CONTRACT, value?.run { gson.toJson(value) } ?: "")
        }

    var userProfile: ServerResponse.GetUserProfile?
        get() {
            val userProfileJsonStr = sharedPreferences.getString(PREF_USER_PROFILE, "")
            return gson.fromJson(userProfileJsonStr, ServerResponse.GetUserProfile::class.java)
        }
        set(value) {
            save(PREF_USER_PROFILE, value?.run { gson.toJson(value) } ?: "")
        }

    /**
     * These three screen metrics read as 0 until they have been stored.
     */
    var statusBarHeight: Int
        get() = sharedPreferences.getInt(PREF_STATUS_BAR_HEIGHT, 0)
        set(value) = save(PREF_STATUS_BAR_HEIGHT, value)

    var screenWidth: Int
        get() = sharedPreferences.getInt(PREF_SCREEN_WIDTH, 0)
        set(value) = save(PREF_SCREEN_WIDTH, value)

    var navigationBarHeight: Int
        get() = sharedPreferences.getInt(PREF_NAVIGATION_BAR_HEIGHT, 0)
        set(value) = save(PREF_NAVIGATION_BAR_HEIGHT, value)
    //endregion

    //region location
    // Last known Lat&Lng of User
    var lastKnownLocation: Location
        get() {
            // A new fallback is built on each read. Its time of 0 is the marker that both this
            // getter and fetchLastKnownLocation treat as "no real fix".
            val location = Location(LocationManager.NETWORK_PROVIDER)
            location.latitude = DefaultLocation.DEFAULT_LOCATION.latitude
            location.longitude = DefaultLocation.DEFAULT_LOCATION.longitude
            location.time = 0
            val locationBase64 = sharedPreferences.getString(PREF_LAST_KNOWN_LOCATION, "")
            val lastLocation = getLastKnownLocationFromPref(locationBase64)
            // A stored fix whose time is 0 or negative is replaced too. For example, a decoded
            // location with time 0 returns the default coordinates.
            return if (lastLocation == null || lastLocation.time <= 0) {
                location
            } else {
                lastLocation
            }
        }
        set(location) {
            // Stored as the marshalled Parcel bytes of an AMapLocation, Base64-encoded, and read
            // back through AMapLocation.CREATOR. The parcel is recycled after the bytes are copied
            // out.
            val parcel = Parcel.obtain()
            // Wrapping in AMapLocation keeps the write format matched to AMapLocation.CREATOR,
            // which getLastKnownLocationFromPref uses to read it back.
            AMapLocation(location).writeToParcel(parcel, 0)
            val bytes = parcel.marshall()
            save(PREF_LAST_KNOWN_LOCATION, Utils.encodeBase64(bytes))
            parcel.recycle()
            LogUtils.instance.debug("setLastKnownLocation(): (%f, %f) accuracy=%f time=%d"
                    .format(Locale.ENGLISH, location.latitude, location.longitude, location.accuracy, location.time))
        }
    //endregion

    //region refresh status
    enum class LastUpdate {
        /**
         * Each constant selects its own key in setLastUpdate and getLastUpdate. A new constant
         * needs a branch in both, and getLastUpdate will not compile without one because stored
         * must be assigned.
         */
        GS,
        SP,
        GSC,
        BADGE,
        MESSAGE
    }

    private var mInitialized = false

    //region message center

    var messageLastSyncTime: Long
        get() = sharedPreferences.getLong(PREF_MESSAGE_LAST_SYNC_TIME, DateTime.now().millis)
        set(value) = save(PREF_MESSAGE_LAST_SYNC_TIME, value)

    //endregion

    // region FCM
    private var mMainActivity: WeakReference<MainActivity>? = null

    /**
     * Returns null when setMainActivity was never called or the activity has since been garbage
     * collected.
     */
    val mainActivity: MainActivity?
        get() = if (mMainActivity == null) null else mMainActivity!!.get()

    //endregion

    // region debug

    var forceFlexPlan: Boolean
        get() {
            return sharedPreferences.getBoolean(PREF_DEBUG_FORCE_FLEX_PLAN, false)
        }
        set(value) {
            save(PREF_DEBUG_FORCE_FLEX_PLAN, value)
        }

    var debug: Boolean
        get() {
            return sharedPreferences.getBoolean(PREF_DEBUG, false)
        }
        set(value) {
            save(PREF_DEBUG, value)
        }

    var debugSU: Boolean
        get() {
            return sharedPreferences.getBoolean(PREF_DEBUG_SU, false)
        }
        set(value) {
            save(PREF_DEBUG_SU, value)
        }

    var debugMyAccount: String
        get() {
            val defaultValue = "http://my.dev.example/web-request/user-token/"
            // The null check also covers a null stored under the key, which getString would
            // otherwise return.
            var v = sharedPreferences.getString(PREF_DEBUG_MY_ACCOUNT, defaultValue)
            if (v == null) {
                v = defaultValue
            }

            return v
        }
        set(myAccount) {
            save(PREF_DEBUG_MY_ACCOUNT, myAccount)
        }

    var debugLat: Float
        get() {
            // Both debug coordinates return fixed defaults until a value is saved.
            val defaultValue = 25.061771f
            return sharedPreferences.getFloat(PREF_DEBUG_LATITUDE, defaultValue)
        }
        set(value) {
            save(PREF_DEBUG_LATITUDE, value)
        }

    var debugLon: Float
        get() {
            val defaultValue = 121.56923f
            return sharedPreferences.getFloat(PREF_DEBUG_LONGITUDE, defaultValue)
        }
        set(value) {
            save(PREF_DEBUG_LONGITUDE, value)
        }

    var serviceHost: DevDataProvider.Flavor?
        get() {
            return DevDataProvider.Flavor.fromDes(sharedPreferences.getString(PREF_DEBUG_SERVICE_HOST, "") ?: "")
        }
        set(value) {
            // A null flavor reaches edit as null, which removes the key.
            save(PREF_DEBUG_SERVICE_HOST, value?.run { this.des })
        }

    //endregion debug
    //region local utility


    private fun save(key: String, value: Any?) {
        // Every call makes its own editor and apply, so several setter calls are several separate
        // writes. apply updates the in-memory values at once and writes to disk in the background.
        val editor = sharedPreferences.edit()
        edit(editor, key, value)
        editor.apply()
    }

    /**
     * A weak reference lets the activity be collected, so mainActivity must be null-checked on
     * each use.
     */
    fun setMainActivity(activity: MainActivity) {
        mMainActivity = WeakReference(activity)
    }

    /**
     * A null value is written as the text "null" through toString, and getLastUpdate reads that
     * back as no record.
     */
    fun setLastUpdate(which: LastUpdate, value: DateTime?) {
        val sharedPreferencesEditor = sharedPreferences.edit()
        when (which) {
            // The DateTime text form written here is what DateTime.parse in getLastUpdate reads
            // back.
            LastUpdate.GS -> sharedPreferencesEditor.putString(PREF_LAST_UPDATE_GS, value.toString())
            LastUpdate.SP -> sharedPreferencesEditor.putString(PREF_LAST_UPDATE_SP, value.toString())
            LastUpdate.GSC -> sharedPreferencesEditor.putString(PREF_LAST_UPDATE_GSC, value.toString())
            LastUpdate.BADGE -> sharedPreferencesEditor.putString(PREF_LAST_UPDATE_BADGE, value.toString())
            LastUpdate.MESSAGE -> sharedPreferencesEditor.putString(PREF_LAST_UPDATE_MESSAGE_CENTER, value.toString())
        }
        sharedPreferencesEditor.apply()
    }

    // 取得某個項目的上次更新時間，如果在 shared preference 沒有找到記錄的話，則傳回 null
    fun getLastUpdate(which: LastUpdate): DateTime? {
        val stored: String?
        var lastUpdate: DateTime? = null
        when (which) {
            LastUpdate.GS -> stored = sharedPreferences.getString(PREF_LAST_UPDATE_GS, null)
            LastUpdate.SP -> stored = sharedPreferences.getString(PREF_LAST_UPDATE_SP, null)
            LastUpdate.GSC -> stored = sharedPreferences.getString(PREF_LAST_UPDATE_GSC, null)
            LastUpdate.BADGE -> stored = sharedPreferences.getString(PREF_LAST_UPDATE_BADGE, null)
            LastUpdate.MESSAGE -> stored = sharedPreferences.getString(PREF_LAST_UPDATE_MESSAGE_CENTER, null)
        }
        // An absent key gives null and a cleared entry gives "null", and both return null. Any
        // other string that is not a valid date makes DateTime.parse throw out of this method.
        if (stored != null && stored != "null")
            lastUpdate = DateTime.parse(stored)
        return lastUpdate
    }

    //endregion

    private fun getLastKnownLocationFromPref(contentBase64: String?): Location? {
        // Stays null when decoding yields no bytes or when any step throws, because the exception
        // is only logged.
        var result: Location? = null
        try {
            val bytes = Utils.decodeBase64(contentBase64)
            val parcel = Parcel.obtain()
            if (bytes != null) {
                parcel.unmarshall(bytes, 0, bytes.size)
                // unmarshall leaves the read position at the end of the data, so it must be reset
                // before the CREATOR reads from the start.
                parcel.setDataPosition(0)

                result = AMapLocation.CREATOR.createFromParcel(parcel)
            }
            parcel.recycle()
        } catch (e: Exception) {
            LogUtils.instance.warn("getLastKnownLocationFromPref fail. $e,${Utils.getStackTraceString(e)}")
        }
        return result
    }

    /**
     * Removes every key, including email, tokens and debug overrides, so every getter falls back
     * to its default afterwards.
     */
    fun cleanAllPreference() {
        LogUtils.instance.logDebug(TAG, "cleanAllPreference")
        val editor = sharedPreferences.edit()
        editor.clear()
        editor.apply()
    }

    @SuppressLint("StringFormatMatches")
    fun fetchLastKnownLocation(context: Context): Location {
        // The default starts at time 0, so any source with a positive time replaces it.
        var currentBestLocation = Location(LocationManager.NETWORK_PROVIDER)
        currentBestLocation.latitude = DefaultLocation.DEFAULT_LOCATION.latitude
        currentBestLocation.longitude = DefaultLocation.DEFAULT_LOCATION.longitude
        currentBestLocation.time = 0
        try {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val lastLocationFromConfig = getLastKnownLocationFromPref(sharedPreferences.getString(PREF_LAST_KNOWN_LOCATION, ""))
            // Sources are checked as stored value, passive, GPS, then network, and each replaces
            // the current best only when strictly newer. For times 100, 200, 150 and 200 the
            // passive fix wins, because the network tie is not newer.
            if (lastLocationFromConfig != null && lastLocationFromConfig.time > currentBestLocation.time) {
                currentBestLocation = lastLocationFromConfig
            }
            // getLastKnownLocation returns null for a provider without a cached fix, and the null
            // checks skip those providers.
            val lastLocationFromPassive = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
            if (lastLocationFromPassive != null && lastLocationFromPassive.time > currentBestLocation.time) {
                currentBestLocation = lastLocationFromPassive
            }
            val lastLocationFromGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (lastLocationFromGps != null && lastLocationFromGps.time > currentBestLocation.time) {
                currentBestLocation = lastLocationFromGps
            }
            val lastLocationFromNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            if (lastLocationFromNetwork != null && lastLocationFromNetwork.time > currentBestLocation.time) {
                currentBestLocation = lastLocationFromNetwork
            }

            LogUtils.instance.info("getLastKnownLocation(): (%f, %f) accuracy=%f time=%d"
                    .format(Locale.ENGLISH, currentBestLocation.latitude, currentBestLocation.longitude, currentBestLocation.accuracy, currentBestLocation.time))
            // Writing through the setter makes the result the stored value for the next call. If
            // only the default was found, it is stored with time 0 and the getter still returns
            // the default.
            lastKnownLocation = currentBestLocation
            return currentBestLocation
        } catch (e: SecurityException) {
            LogUtils.instance.error("Config.getLastKnownLocationLowAcc:$e,${Utils.getStackTraceString(e)}")
            // Reached when location permission is missing. The activity reference passed here may
            // be null.
            Utils.notifyActivity(mainActivity, android.Manifest.permission.ACCESS_FINE_LOCATION)
        } catch (e: Exception) {
            LogUtils.instance.error("Config.getLastKnownLocation:${e},${Utils.getStackTraceString(e)}")
        }

        // This is reached only when an exception was caught. The best location found before the
        // failure is saved and returned, as the normal path above saves and returns its result.
        lastKnownLocation = currentBestLocation
        return currentBestLocation
    }

    /**
     * Only Int, Long, Float, Boolean and String are supported, matching the SharedPreferences put
     * methods; null removes the key.
     */
    private fun edit(editor: SharedPreferences.Editor, key: String, value: Any?) {
        // The types are matched in order. Any other type, such as Double or a Set, throws, so each
        // setter must pass one of the listed types or null.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            // A null value removes the key, so the getter falls back to its default.
            null -> editor.remove(key)
            else -> {
                throw IllegalArgumentException("value type is not supported")
            }
        }
    }

    /**
     * These strings are the stored key names, so renaming one leaves values saved under the old
     * name unreachable.
     */
    companion object {
        const val LOGTAG = "GoConfig"

        /**
         * Used as the tag for the logDebug calls in this class.
         */
        const val TAG = "Config"

        const val PREFS_SETTINGS = "GalmetiaNetworkSettings"
        const val PREF_PUSH_IS_REGISTERED = "push_is_registered"

        const val PREF_APP_GUID = "app_guid"

        const val PREF_EULA_AGREED = "AppSettings_IsEulaAgreed"
        const val PREF_SUB_RECORD = "AppSettings_IsSubscribeRecord"
        const val PREF_SUB_CONTINUED = "AppSettings_IsSubscribeContinued"

        const val PREF_CELLULAR_DATA = "AppSettings_Cellular_Data"

        const val PREF_STATUS_BAR_HEIGHT = "DeviceSettings_StatusBarHeight"
        const val PREF_NAVIGATION_BAR_HEIGHT = "DeviceSettings_NavigationBarHeight"
        const val PREF_SCREEN_WIDTH = "DeviceSettings_ScreenWidth"

        /**
         * Holds ciphertext on M and later, and plain text below M.
         */
        const val PREF_EMAIL = "UserSettings_Email"
        const val PREF_BIRTHDAY = "UserSettings_Birthday"
        /**
         * Holds the OAuth2 token record as Gson JSON, or "" once it has been cleared.
         */
        const val PREF_OAUTH2_DATA = "UserSettings_OAuth2Data"

        const val PREF_USER_CONTRACT = "AppSettings_User_Contract"
        const val PREF_USER_PROFILE = "AppSettings_User_Profile"

        const val PREF_MESSAGE_LAST_SYNC_TIME = "MessageCenter_LastSyncTime"
        const val PREF_MESSAGE_HAS_NEW = "MessageCenter_Has_New"

        const val PREF_LAST_UPDATE_GS = "LastUpdate_GS"
        const val PREF_LAST_UPDATE_SP = "LastUpdate_SP"
        const val PREF_LAST_UPDATE_GSC = "LastUpdate_GSC"
        const val PREF_LAST_UPDATE_BADGE = "LastUpdate_BADGE"
        const val PREF_LAST_UPDATE_MESSAGE_CENTER = "LastUpdate_MESSAGE"

        const val PREF_FCM_TOKEN = "UserSettings_FCM_Token"
        /**
         * Holds the Base64 text of a marshalled AMapLocation Parcel.
         */
        const val PREF_LAST_KNOWN_LOCATION = "AppSettings_LastKnownLocation"

        const val PREF_DEBUG = "AppSettings_Debug"
        const val PREF_DEBUG_FORCE_FLEX_PLAN = "Debug_force_flex_plan"
        const val PREF_DEBUG_SU = "Debug_super_user"
        const val PREF_DEBUG_MY_ACCOUNT = "Debug_my_account"
        const val PREF_DEBUG_LATITUDE = "Debug_latitude"
        const val PREF_DEBUG_LONGITUDE = "Debug_longitude"
        const val PREF_DEBUG_SERVICE_HOST = "Debug_service_host"

        const val PREF_APP_INITIALIZED = "AppSettings_Initialized"
    }
}
