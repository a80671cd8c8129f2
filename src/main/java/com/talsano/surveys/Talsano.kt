package com.talsano.surveys

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.talsano.surveys.entities.survey.NetworkSurvey

/**
 * The library's entry point: shows a survey and tells eventListener when it is displayed, when
 * each question is answered, and when it is completed or closed.
 */
object Talsano {
    var eventListener: TalsanoEventListener? = null

    fun showSurvey(context: Context, survey: NetworkSurvey) {
        val intent = SurveyActivity.createIntent(context, survey)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
