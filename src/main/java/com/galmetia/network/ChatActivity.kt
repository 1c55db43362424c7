/*
 * Activity that hosts an XMWebView chat session. The launch helper packs user, nickname, plate and
 * VIN into intent extras, prefixing the nickname with the VIN's last five characters. onCreate
 * reads the extras back and picks account and chat IDs from string resources by build flavor. It
 * then serializes plate, VIN and nickname into a JSON business parameter and calls requestChat.
 * Activity results are forwarded to the web view, and the close button finishes the activity.
 */
package com.galmetia.network

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.log.LogUtils
import com.aihuanhuan.network.BuildConfig
import com.aihuanhuan.network.R
import com.galmetia.network.model.JsonBase
import com.galmetia.network.ui.control.ImageButton
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.xmwebviewsdk.view.XMWebView

class ChatActivity : AppCompatActivity() {

    /**
     * Also used inside the callback through this@ChatActivity, because there this refers to the
     * callback object.
     */
    val tag = "ChatActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chat)

        // Missing extras come back null and are passed on unchanged, into the log, the business
        // parameter and the chat map.
        val userId = intent.getStringExtra("key_user_id")
        val nickname = intent.getStringExtra("key_nickname")
        val scooterPlate = intent.getStringExtra("key_scooter_plate")
        val scooterVin = intent.getStringExtra("key_scooter_vin")

        LogUtils.logDebug(
            tag, "onCreate > userId:$userId, nickname:$nickname, scooterPlate:$scooterPlate, scooterVin:$scooterVin"
        )

        // The build flavor selects between the pro and pa resource variants for both the account
        // ID and the chat ID.
        val accountId = when (BuildConfig.FLAVOR) {
            "" -> getString(R.string.pro_holly_crm_account_id)
            else -> getString(R.string.pa_holly_crm_account_id)
        }

        val chatId = when (BuildConfig.FLAVOR) {
            "" -> getString(R.string.pro_holly_crm_chat_id)
            else -> getString(R.string.pa_holly_crm_chat_id)
        }

        val param = BusinessParam(scooterPlate, scooterVin, nickname)
        LogUtils.logDebug(tag, "onCreate > accountId:$accountId, chatId:$chatId, param:${param.toJson()}")

        // If the layout has no such view, the chat is never requested and nothing is reported.
        findViewById<XMWebView>(R.id.xm_webview)?.apply {
            requestChat(accountId, chatId, mapOf(
                    "nickName" to nickname,
                    "visitorId" to userId,
                    "businessParam" to param.toJson()
                ),
                object : ChatRequestCallback {
                    // Only failure is handled, by logging a warning; the activity stays open and
                    // nothing retries.
                    override fun onRequestFailed() {
                        LogUtils.logWarn(this@ChatActivity.tag, "XmWebView initial failure")
                    }
                })
        }

        findViewById<ImageButton>(R.id.close_button)?.apply {
            setOnClickListener {
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed to the web view on every call; if the view is absent, they are
        // dropped.
        findViewById<XMWebView>(R.id.xm_webview)?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Extends the SDK callback with a failure hook; the anonymous object in onCreate implements
     * it.
     */
    interface ChatRequestCallback : XMWebView.ChatCallback {
        fun onRequestFailed()
    }

    companion object {
        /**
         * Does nothing when context is null. Example: a VIN of ABC1234567 gives substring(5, 10) =
         * "34567", so the nickname becomes "34567 " followed by the name. A VIN shorter than five
         * characters adds no prefix, and a null nickname appends the text "null".
         */
        fun launch(
            context: Context?,
            userId: String?,
            nickname: String?,
            scooterPlate: String?,
            scooterVin: String?
        ) {
            val nickNameBuilder = StringBuilder()
            if (scooterVin?.isNotEmpty() == true && scooterVin.length >= 5) {
                scooterVin.substring(scooterVin.length - 5, scooterVin.length).run {
                    nickNameBuilder.append(this).append(" ")
                }
            }
            nickNameBuilder.append(nickname).apply {
                context?.apply {
                    startActivity(Intent(this, ChatActivity::class.java).apply {
                        putExtra("key_user_id", userId)
                        putExtra("key_nickname", nickNameBuilder.toString())
                        putExtra("key_scooter_plate", scooterPlate)
                        putExtra("key_scooter_vin", scooterVin)
                    })
                }
            }
        }
    }

    data class BusinessParam(
        @Expose
        @SerializedName("plate")
        val plate: String?,

        @Expose
        @SerializedName("vin")
        val vin: String?,

        @Expose
        @SerializedName("nickName")
        val nickName: String?
    ): JsonBase()
}
