/*
 * Hosts either an NFC or a barcode scanning fragment, picked once in onCreate from the launching
 * intent's type extra. In NFC mode, tag intents delivered through onNewIntent are decoded as an
 * NDEF Text record. A value of at least 12 characters is returned as the result, cut to its first
 * 12 characters; anything shorter cancels, and the activity finishes either way. The scanType
 * field links the two methods, so onCreate must run before any tag is handled.
 */
package com.galmetia.network.ui.scanner

import android.app.Activity
import android.content.Intent
import android.nfc.NdefRecord
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.log.LogUtils
import app.base.common.ui.scanner.BarcodeScannerFragment
import app.base.common.ui.scanner.NfcScannerFragment

class BarcodeOrNFCScanner : AppCompatActivity() {

    /**
     * Written in onCreate and read in onNewIntent to decide whether tag intents are handled.
     */
    var scanType = 1408

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // The light status bar flag needs API 23, so older versions get a translucent status bar
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // 1408 is the NFC scan and 1409 the barcode scan, as the web bridge sends them. A missing
        // extra falls back to 1408, the same as the field default, so the NFC fragment is shown.
        scanType = intent.getIntExtra("key_extra_type", 1408)
        // The fragment fills the content view; any type other than 1408 shows the barcode
        // fragment.
        supportFragmentManager
            .beginTransaction()
            .replace(
                android.R.id.content,
                if (scanType == 1408) NfcScannerFragment() else BarcodeScannerFragment()
            ) .commit()
    }

    override fun onNewIntent(intent: Intent) {

        super.onNewIntent(intent)
        // Tag intents are handled only while scanType is 1408 (NFC); any other value leaves them
        // unhandled.
        if (scanType != 1408) {
            return
        }

        LogUtils.instance.logDebug(LOG_TAG, "onNewIntent: ${intent.action}")
        when (intent.action) {
            "android.nfc.action.NDEF_DISCOVERED",
            "android.nfc.action.TECH_DISCOVERED",
            "android.nfc.action.TAG_DISCOVERED" -> {
                val tag      = intent.getParcelableExtra<Tag>("android.nfc.extra.TAG")
                LogUtils.instance.logDebug(LOG_TAG, "${tag?.toString()}")
                // Text of the first well-known RTD_TEXT record, or "" if there is none
                val tagValue = tag?.let {
                    return@let Ndef.get(it)?.cachedNdefMessage?.records?.find {
                        it.tnf == NdefRecord.TNF_WELL_KNOWN &&
                        it.type.contentEquals(NdefRecord.RTD_TEXT)
                    }?.let {
                        // The first payload byte is the Text record status byte: bit 7 selects
                        // UTF-16 over UTF-8, and the low six bits give the language code length.
                        val textEncoding = if ((it.payload[0].toInt() and 128) == 0) Charsets.UTF_8 else Charsets.UTF_16
                        val languageCodeLength = it.payload[0].toInt() and 0x3F
                        // The text starts after the status byte and the language code: payload
                        // 0x02 'e' 'n' 'A' 'B' gives offset 3 and length 2, so "AB".
                        return@let String(it.payload, languageCodeLength + 1, it.payload.size - languageCodeLength - 1, textEncoding)
                    } ?: ""
                } ?: ""

                // A missing tag, a missing Text record or short text gives fewer than 12
                // characters and cancels the scan.
                if (tagValue.length < 12) {
                    LogUtils.instance.logDebug(LOG_TAG, "wrong NFC format: $tagValue")
                    Toast.makeText(this, "wrong NFC format: $tagValue", Toast.LENGTH_SHORT).show()
                    setResult(Activity.RESULT_CANCELED)
                }
                else {
                    LogUtils.instance.logDebug(LOG_TAG, "NFC tag = $tagValue")
                    Toast.makeText(this, "NFC tag = $tagValue", Toast.LENGTH_SHORT).show()
                    // Longer text is cut to its first 12 characters, so a 15-character tag returns
                    // only the first 12.
                    setResult(RESULT_OK, Intent().putExtra(
                        "battery_serial_number",
                        tagValue.substring(0, 12)
                    ) .putExtra(
                        "key_extra_type",
                        1408))
                }
                finish()
            }
        }
    }

    companion object {
        private const val LOG_TAG = "BarcodeOrNFCScanner"
    }
}
