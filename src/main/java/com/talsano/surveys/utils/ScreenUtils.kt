/*
 * Screen helpers: a landscape flag read from a boolean resource, and the window width in pixels
 * using the API suited to the device's SDK level.
 */
package com.talsano.surveys.utils

import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import com.talsano.surveys.R
import kotlin.jvm.JvmStatic

object ScreenUtils {
    @JvmStatic
    fun isLandscape(resources: Resources): Boolean {
        // The answer comes from the R.bool.isWidthRegular resource, not from
        // Configuration.orientation.
        return resources.getBoolean(R.bool.isWidthRegular)
    }

    @JvmStatic
    fun getScreenWidth(windowManager: WindowManager): Int {
        // On API 30 and later window metrics give the bounds; older devices fall back to the
        // deprecated Display.getSize.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.bounds.width()
        } else {
            val size = Point()

            windowManager.defaultDisplay.getSize(size)
            size.x
        }
    }
}
