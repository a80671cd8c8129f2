package com.talsano.surveys.targeting

/**
 * Whether the user was drawn to see a survey.
 */
enum class SurveyChanceResult {
    SELECTED, NOT_SELECTED;

    /**
     * The comparison is strict: a draw of 25.0 against 25 % is not selected.
     */
    companion object {
        /**
         * randomPercent is in [0, 100), so 100 % always selects and 0 % never does.
         */
        fun fromPercentage(randomPercent: Double, percentage: Double): SurveyChanceResult =
            if (randomPercent < percentage) SELECTED else NOT_SELECTED
    }
}
