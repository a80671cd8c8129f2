/*
 * Inflates the header layout into itself and keeps its logo, progress and close views. The host
 * colours it with applyColorScheme, fills the logo through setupHeader and updates progress
 * through setProgressValue. A close tap calls whatever onCloseClick holds.
 */
package com.talsano.surveys.presentation.base.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.entities.survey.theme.ThemeSettings
import com.talsano.surveys.utils.ImageLoader

/**
 * Top of a survey card: the survey's logo, its progress and the close button.
 */
internal class MicroSurveyHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attrs, defStyleAttrs) {

    private val logoView: ImageView
    private val progressBar: ProgressBar
    private val closeView: TextView

    /**
     * Null until the host sets it; until then a tap does nothing.
     */
    var onCloseClick: (() -> Unit)? = null

    init {
        inflate(context, R.layout.view_micro_survey_header, this)
        logoView = findViewById(R.id.view_micro_survey_header_logo)
        progressBar = findViewById(R.id.view_micro_survey_header_progress)
        closeView = findViewById(R.id.view_micro_survey_header_close)
        closeView.setOnClickListener { onCloseClick?.invoke() }
    }

    fun applyColorScheme(colorScheme: MicroColorScheme) {
        closeView.setTextColor(colorScheme.question)
        // Progress uses the button colour, and the close text uses the question colour.
        progressBar.progressTintList = ColorStateList.valueOf(colorScheme.button)
    }

    fun setupHeader(surveyThemeSettings: ThemeSettings?, imageLoader: ImageLoader) {
        val logoUrl = surveyThemeSettings?.logoUrl
        // A null or blank URL hides the logo and skips loading. Otherwise the view is shown and
        // the loader fills it.
        logoView.visibility = if (logoUrl.isNullOrBlank()) View.GONE else View.VISIBLE
        if (!logoUrl.isNullOrBlank()) imageLoader.load(logoUrl, logoView)
    }

    fun setProgressValue(progressValue: Int, shouldShowProgressBarForSurvey: Boolean) {
        progressBar.progress = progressValue
        // INVISIBLE rather than GONE keeps the bar's space, so the header height stays the same.
        progressBar.visibility = if (shouldShowProgressBarForSurvey) View.VISIBLE else View.INVISIBLE
    }
}
