/*
 * Tracks the device orientation for observers. The current orientation is read from the
 * application context resources, and a ComponentCallbacks listener watches configuration changes.
 * Observers are notified only when the mapped orientation really differs from the last one seen.
 * Because lastOrientation is initialised before the init block runs, the first callback already
 * has a baseline to compare against.
 */
package com.talsano.surveys.utils

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import com.talsano.surveys.helpers.Logger
import com.talsano.surveys.helpers.Observable
import com.talsano.surveys.targeting.ScreenOrientation

class ScreenOrientationProviderImpl(
    private val appContext: Context,
    private val logger: Logger
) : ScreenOrientationProvider {

    private val orientationObservable = Observable<ScreenOrientation>()
    /**
     * Seeded from resources so that a first configuration change with the same orientation emits
     * nothing.
     */
    private var lastOrientation: ScreenOrientation = getCurrentOrientation()

    init {
        appContext.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                val newOrientation = newConfig.orientation.toOrientation()
                // Filters out configuration changes that leave the orientation as it was, such as
                // a locale change.
                if (newOrientation == lastOrientation) return

                logger.log("screen orientation changed to: $newOrientation")
                // Observers run before lastOrientation is updated, so during notification it still
                // holds the old value.
                orientationObservable.notifyObservers(newOrientation)
                lastOrientation = newOrientation
            }

            // Required by ComponentCallbacks; nothing to do here.
            override fun onLowMemory() {}
        })
    }

    override fun getCurrentOrientation(): ScreenOrientation =
        appContext.resources.configuration.orientation.toOrientation()

    private fun Int.toOrientation(): ScreenOrientation =
        if (this == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenOrientation.LANDSCAPE
        } else {
            ScreenOrientation.PORTRAIT
        }

    override fun observeOrientationChanges(): Observable<ScreenOrientation> {
        return orientationObservable
    }
}
