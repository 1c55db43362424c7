/*
 * Loads an optional debug_gn.json file once per process into a lazily created singleton holding
 * three arrays of ForTheOne entries, and defines the Flavor enum of per-environment URL sets.
 * inst() uses double-checked locking on the companion object: a volatile read returns the cached
 * instance, otherwise the file is read in chunks and parsed with JsonUtils into a DevDataProvider.
 * When no file is found, the instance is a default one with null arrays, so isAvailable() reports
 * false.
 */
package com.galmetia.network.model

import android.content.Context
import android.os.Environment
import android.util.Log
import app.log.LogUtils
import app.util.Utils
import com.galmetia.network.utils.JsonUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException

class DevDataProvider {
    //region INSTANCE
    companion object {
        private const val TAG = "DevDataProvider"

        @Volatile
        private var INSTANCE: DevDataProvider? = null

        /**
         * Returns the process-wide instance, building it on the first call; context is used only
         * when the lookup in shared storage throws FileNotFoundException.
         */
        fun inst(context: Context): DevDataProvider {
            INSTANCE?.also {
                return it
            }
            synchronized(this) {
                // Second check under the lock: another thread may have built the instance while
                // this one waited.
                INSTANCE?.also {
                    return it
                }
                var fileName = ""

                val reader: FileReader? = try {
                    fileName = "debug_gn.json"
                    // The root of shared external storage is tried first; a missing file gives a
                    // null reader rather than an exception.
                    val sdCard = Environment.getExternalStorageDirectory()
                    val file = File(sdCard, fileName)
                    if (file.exists())
                        FileReader(file)
                    else
                        null
                } catch (e: FileNotFoundException) {
                    Log.e(TAG, "cannot get external storage directory")
                    fileName = "debug_gn.json"
                    // The fallback is the app-specific external files directory, again yielding
                    // null when the file is absent.
                    val dir = context.getExternalFilesDir(null)
                    val file = File(dir, fileName)
                    if (file.exists())
                        FileReader(file)
                    else
                        null
                }

                try {
                    if (reader != null) {
                        val sb = StringBuilder()
                        // Reads in 4096-char chunks until read() returns -1; for example, a
                        // 10000-char file takes reads of 4096, 4096 and 1808, and then -1 ends the
                        // loop.
                        val cbuf = CharArray(4 * 1024)
                        var n: Int
                        while (true) {
                            n = reader.read(cbuf)
                            if (n <= 0) {
                                break
                            }
                            sb.append(cbuf, 0, n)
                        }
                        // The whole accumulated text is parsed in one call into a new
                        // DevDataProvider.
                        INSTANCE = JsonUtils.instance.fromJson(sb.toString(), DevDataProvider::class.java)
                    } else {
                        // Without a file, all three arrays stay null, so isAvailable() is false.
                        INSTANCE = DevDataProvider()
                    }

                    // Only the user names are logged; the passwords stay out of the log
                    LogUtils.instance.logWarn(
                        TAG,
                        "Debug Name: ${INSTANCE?.debugDev?.map { it.userName }}" +
                                ", ${INSTANCE?.debugPa?.map { it.userName }}" +
                                ", ${INSTANCE?.debugPro?.map { it.userName }}"
                    )
                } catch (e: java.lang.Exception) {
                    // A read or parse failure is only logged; INSTANCE is not assigned in that
                    // case, and the fallback below supplies a default instance.
                    LogUtils.instance.logError(
                        TAG,
                        "get asset json file error: $e, ${Utils.getStackTraceString(e)}"
                    )
                } finally {
                    try {
                        // The reader is closed on every path that opened it, and a close failure
                        // is logged instead of propagated.
                        reader?.close()
                    } catch (e: IOException) {
                        LogUtils.instance.warn("exception $e")
                    }
                }

                // INSTANCE can still be null here after an exception in the try block, so an empty
                // default instance is stored and returned.
                return INSTANCE ?: synchronized(this) {
                    DevDataProvider().also {
                        INSTANCE = it
                    }
                }
            }
        }
    }
    //endregion

    data class ForTheOne(
        // Geass
        @field:Expose
        @SerializedName(value = "Geass")
        val geass: String?,
        // CallByWhom
        @field:Expose
        @SerializedName(value = "CallByWhom")
        val userName: String?,
        // TheTerminalAllianceSavinMe
        @field:Expose
        @SerializedName(value = "TheTerminalAllianceSavinMe")
        val password: String?
    )

    /**
     * Each constant bundles a display label with the base web service URL and the account-site
     * pages for sign-up, password reset, phone verification, subscription and plan views.
     */
    enum class Flavor constructor(
        val des: String,
        val webServiceUrl: String,
        val signUpUrl: String,
        val forgetPasswordUrl: String,
        val phoneVerifyUrl: String,
        val subscriptionUrl: String,
        val myPlanUrl: String
    ) {
        DEV(
            "DEV",
            "https://mobile-dev.vendor-app.example:8081/WebService/",
            "http://account.dev.vendor.example/register",
            "http://account.dev.vendor.example/forgot-password",
            "http://account.dev.vendor.example/",
            "http://account.dev.vendor.example/web-request/user-token/new-sub/",
            "http://account.dev.vendor.example/web-request/user-token/"
        ),
        PA(
            "",
            "https://mobile-pa.vendor-app.example/WebService/",
            "https://account.vendor.example/register",
            "https://account.vendor.example/forgot-password",
            "https://account.vendor.example/",
            "https://account.vendor.example/web-request/user-token/new-sub/",
            "https://account.vendor.example/web-request/user-token/"
        ),
        PA_UAT(
            "Regression",
            "https://mobile-regression.vendor-app.example/WebService/",
            "https://account.qa.vendor.example/register",
            "https://account.qa.vendor.example/forgot-password",
            "https://account.qa.vendor.example/",
            "https://account.qa.vendor.example/web-request/user-token/new-sub/",
            "https://account.qa.vendor.example/web-request/user-token/"
        ),
        PRO("",
            "https://mobile.service-cn.example/WebService/",
            "https://account.service-cn.example/register",
            "https://account.service-cn.example/forgot-password",
            "https://account.service-cn.example/",
            "https://account.service-cn.example/web-request/user-token/new-sub/",
            "https://account.service-cn.example/web-request/user-token/"
        );

        /**
         * Printing a Flavor gives its des label rather than the constant name, so PA and PRO print
         * alike.
         */
        override fun toString(): String {
            return des
        }

        companion object {
            /**
             * Scans values() in declaration order, and the first constant whose des equals the
             * argument wins; for example, a lookup with the label shared by PA and PRO yields PA.
             * It returns null when nothing matches.
             */
            fun fromDes(des: String): Flavor? {
                for (f in values()) {
                    if (f.des == des)
                        return f
                }
                return null
            }
        }
    }

    /**
     * Filled from the JSON key named in the annotation; it stays null when that key is absent or
     * no file was read, as do the two arrays below.
     */
    @field:Expose
    @SerializedName(value = "ForTheOneWhoIsGodE")
    var debugDev: Array<ForTheOne>? = null

    @field:Expose
    @SerializedName(value = "ForTheOneWhoIsJC")
    var debugPa: Array<ForTheOne>? = null

    @field:Expose
    @SerializedName(value = "ForTheOneWhoIsSpeakingPlurals")
    var debugPro: Array<ForTheOne>? = null

    /**
     * True only when all three arrays are present and non-empty; for example, a debugPa of size 0
     * makes it false.
     */
    fun isAvailable(): Boolean {
        return debugDev?.isNotEmpty() == true &&
                debugPa?.isNotEmpty() == true && debugPro?.isNotEmpty() == true
    }
}
