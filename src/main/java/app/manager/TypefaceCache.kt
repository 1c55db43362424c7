/*
 * Loads typefaces from the app's "fonts/" assets and keeps each in a SparseArray keyed by the
 * path's hashCode. A font file is read from assets once, and later calls return the cached object.
 * Every caller shares the single instance from getInstance.
 */
package app.manager

import android.content.Context
import android.graphics.Typeface
import android.util.SparseArray

/**
 * singleton typeface cache manager
 */
class TypefaceCache {

    companion object {
        private val instance = TypefaceCache()

        @Synchronized
        fun getInstance(): TypefaceCache {
            return instance
        }
    }

    private val typefaceCache: SparseArray<Typeface>

    init {
        typefaceCache = SparseArray()
    }

    fun getTypeface(context: Context, fontName: String?): Typeface? {
        var typeface: Typeface? = null

        // A null or empty name skips the lookup and returns null.
        fontName?.run {
            if (this.isNotEmpty()) {
                val fontPath: String
                fontPath = "fonts/$this"
                val index = typefaceCache.indexOfKey(fontPath.hashCode())
                // For "a.ttf" the key is "fonts/a.ttf".hashCode(); a key found in the cache is
                // returned without touching assets.
                typeface = if (index >= 0) {
                    typefaceCache.valueAt(index)
                } else {
                    // Load typeface from asset file
                    val asset = context.assets
                    val fontAsset = Typeface.createFromAsset(asset, fontPath)
                    if (null != fontAsset) {
                        typefaceCache.append(fontPath.hashCode(), fontAsset)
                    }
                    fontAsset
                }
            }
        }

        return typeface
    }
}
