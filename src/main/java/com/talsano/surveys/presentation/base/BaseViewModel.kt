/*
 * Minimal base for view models, offering only an overridable clear hook.
 */
package com.talsano.surveys.presentation.base

internal open class BaseViewModel {

    /**
     * Does nothing here; subclasses may override it.
     */
    open fun onCleared() {
    }
}
