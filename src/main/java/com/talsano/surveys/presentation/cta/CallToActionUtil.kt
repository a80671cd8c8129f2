/*
 * Resolves the label of a call-to-action button and handles its click. The label prefers the
 * point's own buttonText, then the passed message, then a string picked by the settings type. A
 * click first tells the submit listener, then, only for link settings with a non-blank link, opens
 * that link with ACTION_VIEW. The link opens after a delay of the fragment animation duration plus
 * OPEN_LINK_EXTRA_DELAY_MS, and any failure to start it is ignored.
 */
package com.talsano.surveys.presentation.cta

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.cta.ButtonCloseCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.ButtonLinkCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.ButtonNextCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.CtaSettings
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.presentation.base.SubmitListener

internal object CallToActionUtil {

    /**
     * Delay to allow animation to finish before opening new activity
     */
    private const val OPEN_LINK_EXTRA_DELAY_MS = 100

    fun resolveCtaButtonText(
        context: Context,
        ctaSurveyPoint: SurveyCtaSurveyPoint?,
        nextMessage: String?
    ): String {
        // A null point, null settings or any type other than next or close falls through to the
        // link string.
        val defaultButtonText =
            when (ctaSurveyPoint?.ctaSettings) {
                is ButtonNextCtaSettings -> context.getString(R.string.talsano_cta_button_next)
                is ButtonCloseCtaSettings -> context.getString(R.string.talsano_cta_button_close)
                else -> context.getString(R.string.talsano_cta_button_link)
            }
        val customButtonText: String? = ctaSurveyPoint?.ctaSettings?.buttonText
        // Blank counts as missing, so buttonText "  " with nextMessage "Continue" gives
        // "Continue", and both blank give the default.
        return if (customButtonText.isNullOrBlank()) {
            if (nextMessage.isNullOrBlank()) {
                defaultButtonText
            } else {
                nextMessage
            }
        } else {
            customButtonText
        }
    }

    fun onCtaButtonClick(
        context: Context, ctaSurveyPoint: SurveyCtaSurveyPoint?, submitListener: SubmitListener
    ) {
        // The listener is notified before the link check, for every settings type and even when
        // the point is null.
        submitListener.onCtaSubmit()
        val settings: CtaSettings? = ctaSurveyPoint?.ctaSettings
        if (settings is ButtonLinkCtaSettings) {
            val link = settings.link
            if (!link.isNullOrBlank()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                startActivityDelayed(context, intent)
            }
        }
    }

    private fun startActivityDelayed(context: Context, intent: Intent) {
        // With an animation duration of 300, the delay is 300 + 100 = 400 ms.
        val delay = context.resources.getInteger(
            R.integer.talsano_fragment_anim_duration
        ) + OPEN_LINK_EXTRA_DELAY_MS
        // Posting to the main looper runs the start on the UI thread whatever thread calls this.
        Handler(Looper.getMainLooper()).postDelayed({ startActivity(context, intent) }, delay.toLong())
    }

    private fun startActivity(context: Context, intent: Intent) {
        // Exceptions such as ActivityNotFoundException, when no app handles the link, are
        // swallowed, so the click just submits.
        try {
            context.startActivity(intent)
        } catch (_: Exception) {
        }
    }
}
