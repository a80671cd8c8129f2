package com.talsano.surveys.utils

import com.talsano.surveys.helpers.Observable
import com.talsano.surveys.targeting.ScreenOrientation

/**
 * Provides information about the current and recent device screen orientation.
 */
interface ScreenOrientationProvider {

    /**
     * Observable that emits events when screen orientation is changed.
     */
    fun observeOrientationChanges(): Observable<ScreenOrientation>

    /**
     * Currently displayed screen orientation.
     */
    fun getCurrentOrientation(): ScreenOrientation
}
