package com.talsano.surveys.entities.survey

import com.talsano.surveys.entities.survey.audience.NetworkAudience
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.theme.SurveyTheme
import java.io.Serializable

/**
 * A survey as delivered: its points in order, the screens and events that trigger it (empty for
 * none), the audiences it targets and its theme.
 */
data class NetworkSurvey(
    val id: String,
    val name: String?,
    val points: List<SurveyPoint>,
    val settings: SurveySettings = SurveySettings(),
    val messages: SurveyMessages? = null,
    val screens: List<String> = emptyList(),
    val events: List<String> = emptyList(),
    val audiences: List<NetworkAudience> = emptyList(),
    val theme: SurveyTheme? = null
) : Serializable
