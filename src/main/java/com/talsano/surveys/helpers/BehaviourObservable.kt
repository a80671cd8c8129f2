package com.talsano.surveys.helpers

/**
 * An Observable that also hands its latest value to each observer as it is added.
 */
class BehaviourObservable<T> : Observable<T>() {
    /**
     * hasValue, not a null check on lastValue, records that a value was sent, so a sent null is
     * replayed too.
     */
    private var hasValue = false
    private var lastValue: T? = null

    override fun addObserver(observer: Observer<T>) {
        super.addObserver(observer)
        @Suppress("UNCHECKED_CAST")
        if (hasValue) observer.update(lastValue as T)
    }

    override fun notifyObservers(value: T) {
        lastValue = value
        hasValue = true
        super.notifyObservers(value)
    }
}
