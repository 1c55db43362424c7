/*
 * Reads a bundled asset file into a byte array and returns it, or null when the asset can't be
 * opened; IOExceptions are logged rather than thrown.
 */
package app.map.ui

import android.content.Context

import java.io.IOException
import java.io.InputStream

object AssetLoader {
    fun readAsset(context: Context, filename: String): ByteArray? {
        val resources = context.resources
        var data: ByteArray? = null
        var stream: InputStream? = null
        try {
            stream = resources.assets.open(filename)
            data = ByteArray(stream.available())
            stream.read(data)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The stream is null only when open failed, so close runs just for an opened asset.
            if (stream != null) {
                try {
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        return data
    }
}
