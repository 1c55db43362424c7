package com.galmetia.network.push

import com.alipay.pushsdk.content.MPPushMsgService
import com.alipay.pushsdk.content.MPPushMsgServiceAdapter

/**
 * The app's push service (declared in the manifest for the REGISTRATION_ID and MESSAGE_RECEIVED
 * actions). The push token it receives is what PushRepository registers with the web service.
 */
class MyPushMsgService : MPPushMsgServiceAdapter() {

    companion object {
        val instance get() = this

        /**
         * "" until the push server has issued a token.
         */
        fun getToken(): String = MPPushMsgService.token ?: ""
    }
}
