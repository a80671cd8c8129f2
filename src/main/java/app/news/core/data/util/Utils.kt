/*
 * Stateless helpers over Android services, each a single lookup or conversion with no shared
 * state; @JvmStatic lets Java callers reach them without going through INSTANCE.
 */
package app.news.core.data.util

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.Uri

import app.news.core.data.di.module.ContextModule

import java.io.IOException

object Utils {

    @JvmStatic
    fun provideContext(contextModule: ContextModule): Context = contextModule.context

    /**
     * The rotation that turns the photo at [path] upright according to its EXIF orientation, or null
     * when it is already upright or cannot be read.
     */
    @JvmStatic
    fun getRotationMatrix(path: String?): Matrix? {
        if (path == null) return null
        val orientation = try {
            ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            return null
        }
        // Only the three pure rotations map to an angle, so ORIENTATION_ROTATE_90 gives a matrix
        // that turns the image 90 degrees clockwise. Normal, flipped, transposed or unknown
        // orientations return null.
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return null
        }
        return Matrix().apply { postRotate(degrees) }
    }

    /**
     * Uses the system display density, so at density 1.5, 3 dp is 4.5 px and rounds to 5.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

    @JvmStatic
    fun createExternalUrlIntent(url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as not connected.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
