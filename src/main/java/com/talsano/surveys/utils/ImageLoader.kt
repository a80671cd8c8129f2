package com.talsano.surveys.utils

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.net.URL
import java.util.concurrent.Executors

/**
 * Loads an image from its URL off the main thread and shows it in the view; a failed load leaves
 * the view as it is.
 */
class ImageLoader {
    /**
     * One thread, so loads run one at a time in call order.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun load(url: String, target: ImageView) {
        executor.execute {
            // Any failure, such as a bad URL, an I/O error or data that cannot be decoded, gives
            // null.
            val bitmap = runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
            // The view is touched only on the main thread.
            if (bitmap != null) mainHandler.post { target.setImageBitmap(bitmap) }
        }
    }
}
