package app.ui.helper

import android.graphics.Bitmap
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Cache class for bitmap
 * bitmap will be caching with weak reference
 * but keys will always exists ( ! remove cache-keys from time to time )
 */
class BitmapCache {
    /**
     * Values are weak, so a bitmap can be collected while its key stays in the map.
     */
    private val bitmaps = ConcurrentHashMap<String, WeakReference<Bitmap>>()

    /**
     * Returns null both for an unknown key and for a key whose bitmap was already collected.
     */
    operator fun get(key: String): Bitmap? {
        if (!bitmaps.containsKey(key)) {
            return null
        }

        val bitmapReference: WeakReference<Bitmap>? = this.bitmaps[key]

        return bitmapReference?.get();
    }

    /**
     * Replaces any earlier entry for the same key.
     */
    fun put(key: String, bmp: Bitmap) {
        if (this.bitmaps.containsKey(key)) {
            this.bitmaps.remove(key)
        }

        this.bitmaps[key] = WeakReference(bmp)
    }

    class Holder {
        /**
         * Returns the shared instance when one is set, otherwise creates and stores a new one.
         */
        fun getInstance(): BitmapCache {

            // Creates the shared instance under the holder's lock when none is set yet
            return instance ?: synchronized(this) {
                instance ?: BitmapCache().also { instance = it }
            }
        }
    }

    companion object {
        @JvmField
        @Volatile
        var instance: BitmapCache? = null

        @JvmField
        val HOLDER = Holder()
    }
}
