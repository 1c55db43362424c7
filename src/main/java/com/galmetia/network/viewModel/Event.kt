package com.galmetia.network.viewModel

/**
 * @param T Content Type
 * @property content the wrapped value
 */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    /**
     * Returns the content only on the first call. Later calls get null.
     */
    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    /**
     * Ignores the handled flag and leaves it unchanged.
     */
    fun peekContent(): T = content
}
