package com.talsano.surveys.presentation.cta

import android.view.View
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer

/**
 * A call to action has no content of its own: its card shows its texts and its button.
 */
internal class MicroEmptyCtaContentFragment : CtaContentFragment<MicroColorScheme>() {
    override fun findViews(view: View) = Unit

    override fun applyColorScheme(colorScheme: MicroColorScheme) = Unit

    override fun bindData() = Unit

    /**
     * With an empty answer and validation that always passes, a submit never stalls on this
     * content.
     */
    override fun getAnswer(): List<SurveyAnswer> = emptyList()

    override fun validateAnswer(): Boolean = true
}
