/*
 * Checks two Utils helpers: the locale string read from a context, and the expiry read from a
 * refresh token. localeString builds a context from a copied configuration, so the application's
 * own configuration is left unchanged.
 */
package app.util

import android.content.res.Configuration
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private fun localeString(locale: Locale): String {
        val config = Configuration(RuntimeEnvironment.getApplication().resources.configuration)
        config.setLocale(locale)
        return Utils.getCurrentLocale(RuntimeEnvironment.getApplication().createConfigurationContext(config))
    }

    @Test
    fun currentLocaleIsLanguageAndCountryOrTheLanguageAlone() {
        // SIMPLIFIED_CHINESE has language zh and country CN, which gives zh-CN. ENGLISH has no
        // country, so only en comes back.
        assertEquals("zh-CN", localeString(Locale.SIMPLIFIED_CHINESE))
        assertEquals("en", localeString(Locale.ENGLISH))
    }

    @Test
    fun refreshTokenExpiryComesFromTheJwtExpOrNothing() {
        // The payload is placed between two dummy parts to form a three-part token. An exp of
        // 1600000000 seconds must come back as 1600000000000 ms.
        val payload = Base64.encodeToString("{\"exp\":1600000000}".toByteArray(), Base64.NO_WRAP)
        assertEquals(1600000000000L, Utils.parseRefreshTokenExpiry("h.$payload.s".toByteArray())!!.millis)
        // Input without the dotted parts yields null rather than throwing.
        assertNull(Utils.parseRefreshTokenExpiry("not-a-jwt".toByteArray()))
    }
}
