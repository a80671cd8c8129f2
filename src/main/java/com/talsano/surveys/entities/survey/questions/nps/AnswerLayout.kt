/*
 * Layout choices for NPS answers, set through SurveyNpsPointSettings.answersLayout.
 */
package com.talsano.surveys.entities.survey.questions.nps

enum class AnswerLayout { Default, Horizontal }
