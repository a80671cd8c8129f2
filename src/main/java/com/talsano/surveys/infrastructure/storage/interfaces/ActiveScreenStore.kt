/*
 * Adds a write method to the active-screen provider, so one store both supplies and saves active
 * screens.
 */
package com.talsano.surveys.infrastructure.storage.interfaces

import com.talsano.surveys.targeting.ActiveScreen
import com.talsano.surveys.targeting.provider.ActiveScreenProvider

internal interface ActiveScreenStore : ActiveScreenProvider {
    fun saveActiveScreens(screens: Set<ActiveScreen>)
}
