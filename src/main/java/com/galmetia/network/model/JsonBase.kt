/*
 * Gives every subclass a toJson that passes itself to JsonUtils.
 */
package com.galmetia.network.model

import com.galmetia.network.utils.JsonUtils

open class JsonBase {
    fun toJson(): String {
        return JsonUtils
            .toJson(this)
    }
}
