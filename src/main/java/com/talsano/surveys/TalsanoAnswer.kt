/*
 * Holds one answer: a type plus an optional single id, id set or text.
 */
package com.talsano.surveys

data class TalsanoAnswer constructor(val type: String, val id: Long?, val ids: Set<Long>?, val value: String?)
