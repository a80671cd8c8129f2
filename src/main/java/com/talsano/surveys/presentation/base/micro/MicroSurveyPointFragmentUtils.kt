/*
 * Extension helpers that configure the micro survey header, footer and card container from the
 * DisplayEngine state and the presentation style.
 */
package com.talsano.surveys.presentation.base.micro

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.views.MicroSurveyFooter
import com.talsano.surveys.presentation.base.views.MicroSurveyHeader

internal fun MicroSurveyHeader.setup(
    displayEngine: DisplayEngine,
    surveyPoint: SurveyPoint
) {
    val currentSurvey = displayEngine.currentSurvey
    val currentSurveySettings = currentSurvey?.theme?.settings
    setupHeader(
        surveyThemeSettings = currentSurveySettings,
        imageLoader = displayEngine.imageLoader,
    )

    val surveyProgressInPercents = displayEngine.getSurveyProgressInPercents(surveyPoint)
    // With no current survey or no settings, the progress bar flag defaults to false.
    val shouldShowProgressBar = currentSurvey?.settings?.showProgressBar ?: false
    setProgressValue(
        progressValue = surveyProgressInPercents,
        shouldShowProgressBarForSurvey = shouldShowProgressBar,
    )
}

internal fun MicroSurveyFooter.setup(
    displayEngine: DisplayEngine,
) {
    visibility = if (displayEngine.shouldHideFooter()) View.GONE else View.VISIBLE
}

internal fun CardView.adjustSizeToPresentationStyle(
    isDialog: Boolean,
) {
    val params = layoutParams as ViewGroup.MarginLayoutParams

    val height = if (isDialog) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
    // A dialog wraps its content below a top gap taken from resources; otherwise the card fills
    // the parent with no top margin.
    val updatedTopMargin = if (isDialog) resources.getDimension(R.dimen.talsano_micro_survey_dialog_top_space) else 0f

    params.height = height
    // setMargins replaces all four margins, so left, right and bottom become zero, and toInt drops
    // the fraction of the dimension.
    params.setMargins(0, updatedTopMargin.toInt(), 0, 0)

    layoutParams = params
}
