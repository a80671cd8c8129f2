package com.talsano.surveys.entities.survey

import java.io.Serializable

/**
 * percentage is the share of users drawn to see the survey, from 0 to 100. A survey already seen
 * is shown again only when recurring, once recurringPeriodSeconds have passed since it was last
 * presented. navigationButtons puts back and next buttons under every point but the first.
 */
data class SurveySettings(
    val displayDelaySeconds: Int? = null,
    val displayNotEngaged: Boolean? = null,
    val percentage: Double = 100.0,
    val recurring: Boolean? = null,
    val recurringPeriodSeconds: Long? = null,
    val showProgressBar: Boolean? = null,
    val navigationButtons: Boolean? = null
) : Serializable
