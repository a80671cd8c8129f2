package com.talsano.surveys.entities.survey.surveyLogic.matrix

import com.talsano.surveys.components.surveyLogic.SurveyLogicImpl
import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import java.io.Serializable

/**
 * The rules, one per matrix row, are joined by operator.
 */
data class SurveyPointMatrixLogic(
    val orderNumber: Int,
    val goTo: Long?,
    val operator: SurveyLogicOperator?,
    val rules: List<SurveyLogicMatrixRule> = emptyList()
) : Serializable

/**
 * Holds when the row is answered with one of the column ids; ALL_ANSWER_CHOICES_ID stands for any
 * column.
 */
data class SurveyLogicMatrixRule(
    val rowId: Long,
    val columnIds: List<Long> = emptyList()
) : Serializable

/**
 * The answer maps each row id to the chosen column id, null for a row left unanswered. As in the
 * other logics, AND needs at least one rule.
 */
internal fun SurveyPointMatrixLogic.isSatisfiedBy(answer: Map<Long, Long?>): Boolean {
    // With rules row 1 → [5] and row 2 → [ALL_ANSWER_CHOICES_ID], and answer {1: 5, 2: null}, OR
    // matches but AND does not.
    fun SurveyLogicMatrixRule.holds(): Boolean {
        // A row that is missing, or mapped to null, fails even a rule that lists
        // ALL_ANSWER_CHOICES_ID.
        val columnId = answer[rowId] ?: return false
        return columnIds.any { it == SurveyLogicImpl.ALL_ANSWER_CHOICES_ID || it == columnId }
    }
    return when (operator) {
        SurveyLogicOperator.OR -> rules.any { it.holds() }
        // all() is true on an empty list. Without the isNotEmpty check, AND with no rules would
        // always match.
        SurveyLogicOperator.AND -> rules.isNotEmpty() && rules.all { it.holds() }
        // A logic without an operator never matches.
        null -> false
    }
}
