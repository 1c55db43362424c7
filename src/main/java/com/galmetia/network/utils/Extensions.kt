package com.galmetia.network.utils

import android.app.Activity
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import java.util.Locale

fun Activity.showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun Activity.showToast(@StringRes resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()

/**
 * Navigates only when the current destination has the action, so a second tap during a
 * transition is ignored instead of throwing.
 */
fun NavController.navigateSafe(directions: NavDirections) {
    if (currentDestination?.getAction(directions.actionId) != null) navigate(directions)
}

fun Locale.isChinese(): Boolean = language == Locale.CHINESE.language

/**
 * The form body for WebView.postUrl: "key=value" pairs joined by "&". Values are sent as given, so
 * callers encode them first.
 */
fun Map<out String?, String?>.toPostData(): ByteArray =
    entries.joinToString("&") { "${it.key}=${it.value}" }.toByteArray()

internal fun <T : Any> Fragment.autoCleared() = AutoClearedValue<T>(this)
