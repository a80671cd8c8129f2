package com.talsano.surveys.presentation.base.micro

import com.talsano.surveys.R

/**
 * Micro card for content that scrolls by itself and shows its own title (the matrix).
 */
internal class MicroSurveyPointNoNestedScrollFragment : MicroSurveyPointNestedScrollFragment() {
    /**
     * Same binding as its parent; only the layout differs, so the content handles its own
     * scrolling.
     */
    override val layoutId: Int = R.layout.fragment_micro_survey_point_no_nested_scroll
}
