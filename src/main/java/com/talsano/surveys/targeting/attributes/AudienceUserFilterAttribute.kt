/*
 * A contract for one user-trait condition, checked against the user's traits.
 */
package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.traits.UserTrait

interface AudienceUserFilterAttribute {
    fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean
}
