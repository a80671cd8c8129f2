/*
 * Binds the micro card around a point's content. Header and footer get the scheme and the engine,
 * and the header's close button closes the survey. The card takes the background colour and the
 * size for dialog or full screen. Title and introduction are shown in the question colour after
 * their tags are replaced.
 */
package com.talsano.surveys.presentation.base.micro

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.SurveyPointFragment
import com.talsano.surveys.presentation.base.views.MicroSurveyFooter
import com.talsano.surveys.presentation.base.views.MicroSurveyHeader
import com.talsano.surveys.utils.extensions.setHtmlTextColor
import com.talsano.surveys.utils.extensions.setHtmlTextOrHide

/**
 * Micro card whose title, introduction and content scroll together.
 */
internal open class MicroSurveyPointNestedScrollFragment : SurveyPointFragment<MicroColorScheme>() {

    override val layoutId: Int = R.layout.fragment_micro_survey_point_nested_scroll

    override fun bindSurveyPoint(view: View, colorScheme: MicroColorScheme) {
        val surveyPoint = displayer.surveyPoint
        view.findViewById<MicroSurveyHeader>(R.id.fragment_micro_survey_point_header).apply {
            applyColorScheme(colorScheme)
            setup(displayEngine, surveyPoint)
            // Close taps go straight to closeSurvey on the engine.
            onCloseClick = displayEngine::closeSurvey
        }
        view.findViewById<MicroSurveyFooter>(R.id.fragment_micro_survey_point_footer).apply {
            applyColorScheme(colorScheme)
            setup(displayEngine)
        }
        view.findViewById<CardView>(R.id.fragment_micro_survey_point_card).apply {
            setCardBackgroundColor(colorScheme.background)
            adjustSizeToPresentationStyle(displayEngine.isDialog)
        }
        bindText(view.findViewById(R.id.fragment_micro_survey_point_title), surveyPoint.title, colorScheme)
        bindText(view.findViewById(R.id.fragment_micro_survey_point_introduction), surveyPoint.introduction, colorScheme)
    }

    /**
     * A layout without one of these text views is allowed, because a null view is skipped.
     */
    private fun bindText(textView: TextView?, text: String?, colorScheme: MicroColorScheme) {
        textView ?: return
        textView.setHtmlTextColor(colorScheme.question)
        // Tags are replaced through the engine's text recalling manager before the text is set.
        textView.setHtmlTextOrHide(displayEngine.textRecallingManager.replaceTags(text))
    }
}
