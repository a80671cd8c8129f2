/*
 * Test helper that opens a survey through Talsano.showSurvey under Robolectric, builds
 * SurveyActivity from the intent that call started, and lets a test read, tap and type into the
 * visible view tree. Every action drains the main looper afterwards, so the screen has settled
 * before the next query. The constructor installs a listener that appends one string per Talsano
 * event to events, so a test can compare the event sequence after driving the screen.
 */
package com.talsano.surveys

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talsano.surveys.entities.survey.NetworkSurvey
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Drives SurveyActivity as a user would: opens a survey through Talsano.showSurvey, taps what shows
 * a text, types into fields, and records what the caller's listener hears.
 */
class SurveyScreen(survey: NetworkSurvey) {
    /**
     * Holds entries in arrival order, formatted as the event kind followed by its ids, e.g.
     * "displayed s1".
     */
    val events = mutableListOf<String>()
    internal val activity: SurveyActivity

    init {
        // Assigning replaces any listener already set on Talsano, so only the latest SurveyScreen
        // records events.
        Talsano.eventListener = object : TalsanoEventListener() {
            override fun onSurveyDisplayed(event: SurveyDisplayedEvent) { events += "displayed ${event.surveyId}" }
            override fun onQuestionAnswered(event: QuestionAnsweredEvent) { events += "answered ${event.questionId} ${event.answer}" }
            override fun onSurveyCompleted(event: SurveyCompletedEvent) { events += "completed ${event.surveyId}" }
            override fun onSurveyClosed(event: SurveyClosedEvent) { events += "closed ${event.surveyId}" }
        }
        val app = RuntimeEnvironment.getApplication()
        Talsano.showSurvey(app, survey)
        // nextStartedActivity takes the intent started on the application. setup() runs the
        // activity through create, start and resume, so its views exist.
        activity = Robolectric.buildActivity(SurveyActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
    }

    /**
     * Returns the non-blank texts of visible TextViews in tree order. EditTexts are left out, so
     * typed field contents never appear here.
     */
    fun texts(): List<String> = views().filterIsInstance<TextView>().filter { it !is EditText }.map { it.text.toString() }.filter { it.isNotBlank() }

    /**
     * Taps the nearest clickable view holding the shown text.
     */
    fun click(text: String) = tap(views().first { it is TextView && it.text.toString() == text })

    /**
     * Climbs parents until it finds a clickable view, so tapping a label inside a row clicks the
     * row. If no ancestor up to the decor view is clickable, the cast of the top parent fails and
     * the call throws.
     */
    fun tap(view: View) {
        var target: View = view
        while (!target.isClickable) target = target.parent as View
        target.performClick()
        idle()
    }

    /**
     * The cast is unchecked, so a wrong T only fails where the caller uses an element.
     */
    fun <T : View> shown(id: Int): List<T> = views().filter { it.id == id }.map {
        @Suppress("UNCHECKED_CAST")
        it as T
    }

    /**
     * index counts visible EditTexts in tree order, so 1 is the second field. An index past the
     * last field throws IndexOutOfBoundsException.
     */
    fun type(text: String, index: Int = 0) {
        views().filterIsInstance<EditText>()[index].setText(text)
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Pre-order walk from the decor view. A view that is not shown is dropped together with its
     * whole subtree, so hidden pages never match a query.
     */
    private fun views(view: View = activity.window.decorView): List<View> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
        else -> listOf(view)
    }
}
