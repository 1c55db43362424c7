/*
 * An event carrying a message, optional TokenData and an optional fcmToken.
 */
package app.util

import com.galmetia.network.model.TokenData

data class LogoutEvent(val message: String = "", val tokenData: TokenData? = null, val fcmToken: String? = null)
