package com.talsano.surveys.entities.models

import com.talsano.surveys.infrastructure.network.SurveyAnswer

/**
 * Answers without a questionAnswerId are dropped. When a row repeats, it keeps the last column.
 */
object MatrixAnswer {
    /**
     * Maps each answered row (questionAnswerId) to the column id held in content.
     */
    fun fromRawAnswers(answers: List<SurveyAnswer>): Map<Long, Long?> = answers
        .filter { it.questionAnswerId != null }
        .associate { it.questionAnswerId!! to it.content?.toLongOrNull() }
}
