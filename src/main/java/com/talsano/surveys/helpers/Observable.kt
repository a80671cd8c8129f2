package com.talsano.surveys.helpers

/**
 * Hands each notified value to the observers added so far, in the order they were added.
 */
open class Observable<T> {
    private val observers = mutableListOf<Observer<T>>()

    open fun addObserver(observer: Observer<T>) {
        observers.add(observer)
    }

    fun removeObserver(observer: Observer<T>) {
        observers.remove(observer)
    }

    open fun notifyObservers(value: T) {
        // Iterates over a copy, so an observer may add or remove observers from inside update.
        observers.toList().forEach { it.update(value) }
    }

    interface Observer<T> {
        fun update(value: T)
    }
}
