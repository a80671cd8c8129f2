package com.talsano.surveys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.talsano.surveys.entities.survey.NetworkSurvey
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.ErrorDisplayer
import com.talsano.surveys.presentation.base.SurveyViewModel

/**
 * Shows the survey it is started with, one point at a time, through its DisplayEngine.
 */
internal class SurveyActivity : AppCompatActivity() {

    lateinit var displayEngine: DisplayEngine
        private set
    val surveyViewModel = SurveyViewModel()
    val errorDisplayer = ErrorDisplayer { context, text -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_talsano_survey)
        // Without a survey the activity finishes at once, and displayEngine stays uninitialized.
        val survey = intent.getSerializableExtra(EXTRA_SURVEY, NetworkSurvey::class.java) ?: return finish()
        // Needed before Talsano.store is read. It does nothing when already set up for this
        // application.
        Talsano.init(this)
        displayEngine = DisplayEngine(this, survey, Talsano.store, Talsano.eventListener)
        displayEngine.startSurvey()
    }

    fun showSurveyPointFragment(fragment: Fragment) {
        // Replaces the current point's fragment without adding to the back stack, so Back reaches
        // onBackPressed.
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_talsano_survey_container, fragment)
            .commit()
    }

    /**
     * Back goes to the previous point, and closes the survey on its first point.
     */
    override fun onBackPressed() {
        displayEngine.goBack()
    }

    /**
     * isFinishing is false when a configuration change recreates the activity, so the survey stays
     * open then. The isInitialized check covers onCreate's early finish.
     */
    override fun onDestroy() {
        // Leaving the activity in any other way closes the survey.
        if (isFinishing && ::displayEngine.isInitialized) displayEngine.closeSurvey()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_SURVEY = "com.talsano.surveys.SURVEY"

        fun createIntent(context: Context, survey: NetworkSurvey): Intent =
            Intent(context, SurveyActivity::class.java).putExtra(EXTRA_SURVEY, survey)
    }
}
