/*
 * Contract supplying the user traits used for survey targeting.
 */
package com.talsano.surveys.targeting.provider

import com.talsano.surveys.traits.UserTrait

interface UserTraitsProvider {
    fun provideUserTraits(): List<UserTrait>
}
