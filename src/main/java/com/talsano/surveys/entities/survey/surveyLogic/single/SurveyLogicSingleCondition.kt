/*
 * Conditions that compare a single chosen answer id with a rule's values.
 */
package com.talsano.surveys.entities.survey.surveyLogic.single

enum class SurveyLogicSingleCondition { IS, IS_NOT, HAS_ANY_VALUE }
