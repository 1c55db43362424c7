/*
 * Static helpers for display checks, byte and Base64 conversion, refresh-token expiry parsing,
 * hashing, locale and connectivity queries, permission prompts, time formatting, distances and
 * menu titles. Most methods stand alone. parseRefreshTokenExpiry is the one chain: it splits the
 * token, decodes the middle part with decodeBase64 and reads its expiry through RefreshTokenData.
 * Failures are generally logged through LogUtils or printed, and turned into null or a fallback
 * value instead of being thrown.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import android.net.ConnectivityManager
import android.os.Build
import android.text.format.DateFormat
import android.util.Base64
import android.util.DisplayMetrics
import android.view.WindowManager
import app.log.LogUtils
import com.aihuanhuan.network.R
import com.galmetia.network.MainActivity
import com.galmetia.network.model.RefreshTokenData
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONObject

object Utils {
    /**
     * Lowercase hex digits, indexed by nibble value 0 to 15.
     */
    private val HEX_ARRAY: CharArray = "0123456789abcdef".toCharArray()

    fun hasNavigationBar(windowManager: WindowManager): Boolean {
        val display = windowManager.defaultDisplay

        val realDisplayMetrics = DisplayMetrics()
        display.getRealMetrics(realDisplayMetrics)

        val realHeight = realDisplayMetrics.heightPixels
        val realWidth = realDisplayMetrics.widthPixels

        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)

        val displayHeight = displayMetrics.heightPixels
        val displayWidth = displayMetrics.widthPixels

        // getRealMetrics includes system decoration areas but getMetrics does not, so any gap
        // counts as a navigation bar; for example, a real height of 2400 against an app height of
        // 2280 gives true.
        return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
    }

    fun bytesToLong(bytes: ByteArray): Long {
        val buffer = ByteBuffer.wrap(bytes)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        // Reads the first 8 bytes as little-endian, so 01 00 00 00 00 00 00 00 gives 1; fewer than
        // 8 bytes makes ByteBuffer throw BufferUnderflowException.
        return buffer.long
    }

    /**
     * Returns null for a null token, a wrong part count or a failed decode, and also when
     * RefreshTokenData yields nothing.
     */
    fun parseRefreshTokenExpiry(token: ByteArray?): DateTime? {
        token?.let {
            val refreshToken = try {
                String(it)
            } catch (e: UnsupportedEncodingException) {
                LogUtils.instance.error("Utils", "getRefreshTokenExpiredTime 1 ${e.message}")
                return null
            }

            // Trailing empty segments are dropped, so "a.b.c." still counts as three parts.
            val parts = refreshToken.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.size != 3) {
                LogUtils.instance.error("Utils", "getRefreshTokenExpiredTime wrong refresh token $token")
                return null
            }

            var dateTime: DateTime? = null
            // Only the middle part is decoded, as the JSON payload.
            decodeBase64(parts[1])?.let {
                try {
                    val jsonString = String(it)
                    RefreshTokenData.fromJson(jsonString)?.run {
                        // exp is treated as seconds and scaled to milliseconds, so exp 60 becomes
                        // 60000 ms after the epoch, in the device's default zone.
                        dateTime = DateTime(exp.times(1000), DateTimeZone.getDefault())
                    }
                } catch (e: UnsupportedEncodingException) {
                    LogUtils.instance.error("Utils", "getRefreshTokenExpiredTime 2 ${e.message}")
                }
            }

            return dateTime
        }
        return null
    }

    fun sha512(content: ByteArray?): ByteArray? {
        return try {
            // A successful digest is always 64 bytes.
            MessageDigest.getInstance("SHA-512").digest(content)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        }
    }

    fun getCurrentLocale(context: Context): String {
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Separators become dashes and the result is cut to 5 characters, so "en_US" gives
            // "en-US" and "zh_CN_#Hans" gives "zh-CN"; from Android N onward, only the first
            // locale in the list is used.
            context.resources.configuration.locales[0].toString().replace("_", "-").take(5)
        } else {
            context.resources.configuration.locale.toString().replace("_", "-").take(5)
        }

        return locale
    }

    fun isNetworkUnavailable(context: Context?): Boolean {
        // A null context counts as no network.
        if (context == null) return true
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork == null || !activeNetwork.isConnected
    }

    /**
     * Expects JSON shaped like {"List":[{"Lang":..,"Value":..}]} and returns the Value of the
     * first entry whose Lang matches, ignoring case; no match, or any parse error, leaves "--".
     */
    fun getLocalizedValue(strValue: String): String {
        LogUtils.instance.debug("Utils", "getCurrentLocaleString > json = $strValue")

        var finalValue = "--"
        try {
            val currentJSONArray = JSONObject(strValue).getJSONArray("List")
            if (currentJSONArray.length() > 0) {
                for (i in 0 until currentJSONArray.length()) {
                    val currentJSONObject = currentJSONArray.getJSONObject(i)
                    val currentLang = currentJSONObject.getString("Lang")
                    val currentValue = currentJSONObject.getString("Value")
                        if (currentLang.equals("", ignoreCase = true)) {
                            finalValue = currentValue
                            break
                        }
                }
            }
        } catch (e: Exception) {
        }

        return finalValue
    }

    fun encodeBase64(byteArray: ByteArray): String {
        // Base64.DEFAULT inserts line breaks in long output and adds a trailing newline.
        return Base64.encodeToString(byteArray, 0, byteArray.size, Base64.DEFAULT)
    }

    fun decodeBase64(src: String?): ByteArray? {
        try {
            // Malformed input is logged and yields null instead of throwing.
            return Base64.decode(src, Base64.DEFAULT)
        } catch (e: Exception) {
            LogUtils.instance.error("Failed to decode Base64 string to byte[]\n$e")
            return null
        }
    }

    fun notifyActivity(mainActivity: MainActivity?, message: String) {
        // Does nothing when there is no activity.
        mainActivity?.showPermissionToast(message)
    }

    /**
     * When the permission is missing, MainActivity asks again for every permission it needs.
     */
    fun requestPermission(mainActivity: MainActivity, permission: String) {
        if (ContextCompat.checkSelfPermission(mainActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            mainActivity.recheckPermissions()
        }
    }

    /**
     * Text for a log line: null as "null", line breaks written as "\n".
     */
    fun toLogString(text: String?): String = text?.replace("\n", "\\n") ?: "null"

    fun getCurrentTimeString(): String {
        // The formatter uses the calendar's GMT zone, so the output is GMT time whatever the
        // device zone.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault())
        val date = calendar.time
        val dataFormat = ""
        val sdf = SimpleDateFormat(dataFormat)
        sdf.timeZone = calendar.timeZone
        return sdf.format(date)
    }

    fun getStackTraceString(ex: Throwable?): String {
        try {
            if (ex == null) {
                // A null throwable and any failure while printing each map to a fixed text, so
                // callers always get a string.
                return "Throwable is null"
            }
            val stringWriter = StringWriter()
            ex.printStackTrace(PrintWriter(stringWriter))
            return stringWriter.toString()
        } catch (ex: Exception) {
            LogUtils.instance.error("Utils: getStackTrace: $ex")
            ex.printStackTrace()
        } catch (e: Error) {
            LogUtils.instance.error("Utils: getStackTrace: $e")
            e.printStackTrace()
        }
        return "Throwable Exception"
    }

    fun getSignatureSha1(context: Context): String? {
        var withColons: String?
        var fingerprint: String?

        try {
            val signature = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            ).signatures!![0].toByteArray()

            val msgDigestSHA = MessageDigest.getInstance("SHA1")
            val digest = msgDigestSHA.digest(signature)

            val sb = StringBuffer()
            for (aByte in digest) {
                // Masking with 0xff turns a signed byte into 0 to 255, so -1 becomes "FF"; a
                // single digit is zero-padded, so 10 becomes "0A".
                val value = Integer.toHexString(aByte.toInt() and 0xff).uppercase(Locale.US)
                if (value.length == 1) sb.append("0")
                sb.append(value).append(":")
            }

            withColons = sb.toString()
            // Drops the trailing colon, so "AB:0C:" becomes "AB:0C".
            fingerprint = withColons.substring(0, withColons.length - 1)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            fingerprint = null
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            fingerprint = null
        }

        return fingerprint

    }

    /**
     * Reads the list as start/end pairs at even and odd indexes, so [s0,e0,s1,e1] is true when now
     * falls in either range. A null list gives false and an empty list gives true. Times are
     * compared as strings, inclusive at both ends.
     */
    fun isInAvailableSlot(timeSlots: ArrayList<String>?): Boolean {
        timeSlots?.let {
            val count = it.size
            if (count == 0) {
                return true
            }

            val mask = ""
            val now = DateFormat.format(mask, Date()).toString()
            for (iter in 0 until count step 2) {
                val startTime = it[iter]
                val endTime = it[iter + 1]
                if (now.compareTo(startTime) >= 0 && now.compareTo(endTime) <= 0) {
                    return true
                }
            }
        }

        return false
    }

    fun createImageFile(context: Context): File? {
        // Create an image file name
        val timeStamp: String = ""
            .let { SimpleDateFormat(it, Locale.getDefault()).format(Date()) }
        // externalCacheDir can be null.
        val storageDir: File? = context.externalCacheDir
        return try {
            // Constructing a File only builds the path, named JPEG_<timestamp>.jpg; nothing is
            // created on disk.
            File(storageDir, "JPEG_${timeStamp}" + ".jpg")
        }
        catch (e : IOException) {
            LogUtils.instance.error("Utils", "can't have image file: $e")
            null
        }

    }

    fun isNegative(value: Float?) : Boolean {
        // Null counts as 0, so it is not negative.
        return (value ?: 0.0f) < 0.0f
    }

    fun distanceBetween(start: Location, dest: Location): Float {
        return distanceBetween(start.latitude, start.longitude, dest.latitude, dest.longitude)
    }

    fun distanceBetween(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        val results = FloatArray(1)
        // Writes the distance in meters into results[0]; a one-element array asks for no bearings.
        Location.distanceBetween(
            lat1,
            lon1,
            lat2,
            lon2,
            results
        )
        return results[0]
    }

    fun formatDate(timestamp: Long?): String {
        // A null timestamp formats the epoch instant 0.
        val date = Date(timestamp ?: 0)
        val dataFormat = ""
        val sdf = SimpleDateFormat(dataFormat, Locale.getDefault())
        return sdf.format(date)
    }

    fun getTitleForMenuId(menuId: Int): String? {
        // Unknown menu ids give null, so callers must handle a missing title.
        return when (menuId) {
            R.id.mapFragment -> "HOME"
            R.id.myPlanFragment -> "My Account"
            R.id.browserFragment -> "Contact us"
            R.id.settingsFragment -> "Settings"
            else -> null
        }
    }
}
