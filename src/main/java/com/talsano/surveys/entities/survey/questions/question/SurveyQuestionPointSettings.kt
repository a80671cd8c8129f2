package com.talsano.surveys.entities.survey.questions.question

import java.io.Serializable

/**
 * Base of the settings of each question kind.
 */
abstract class SurveyQuestionPointSettings : Serializable
