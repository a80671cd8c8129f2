/*
 * Declares a single method that hands one message string to a log.
 */
package com.talsano.surveys.helpers

interface Logger {
    fun log(message: String)
}
