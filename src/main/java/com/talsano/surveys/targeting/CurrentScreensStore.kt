/*
 * Tracks which screens the user is currently on and sends observers a new snapshot after every
 * change: entering adds a screen, leaving removes it, clearing empties the set.
 */
package com.talsano.surveys.targeting

import com.talsano.surveys.helpers.BehaviourObservable
import com.talsano.surveys.helpers.Observable

class CurrentScreensStore {
    private val screensObservable: Observable<CurrentScreensState> = BehaviourObservable()

    private var currentScreens = setOf<String>()

    fun userEntersScreen(screen: String) {
        // Because this is a set, entering the same screen twice keeps one entry, but observers are
        // still notified.
        currentScreens = currentScreens + screen

        screensObservable.notifyObservers(
            CurrentScreensState(
                currentScreens = currentScreens,
                lastScreen = screen
            )
        )
    }

    fun userLeavesScreen(screen: String) {
        // Leaving a screen that is not in the set leaves it unchanged but still notifies
        // observers, with that screen as lastScreen.
        currentScreens = currentScreens - screen

        screensObservable.notifyObservers(
            CurrentScreensState(
                currentScreens = currentScreens,
                lastScreen = screen
            )
        )
    }

    fun clear() {
        currentScreens = emptySet()

        // lastScreen is null because no single screen caused this change.
        screensObservable.notifyObservers(
            CurrentScreensState(
                currentScreens = currentScreens,
                lastScreen = null
            )
        )
    }

    fun observeCurrentScreens(): Observable<CurrentScreensState> = screensObservable
}
