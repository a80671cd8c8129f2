package com.talsano.surveys.traits

/**
 * A named fact about the user, set by the host app.
 */
data class UserTrait(val key: String, val value: String?)
