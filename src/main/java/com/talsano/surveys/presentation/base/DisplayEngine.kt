/*
 * Drives one survey from start to end inside its activity. startSurvey records that the survey was
 * shown and displays the first point. Each point gets a displayer and a card fragment from the
 * theme's design engine, and the card calls back into submitAnswer, onCtaSubmit, goBack or
 * closeSurvey. submitAnswer stores the answer, reports it and picks the next point, while a
 * history stack of earlier points serves going back. Completing or closing clears currentSurvey
 * and finishes the activity. Every event reaches the listener twice: once as an event object and
 * once through the deprecated id-based overload.
 */
package com.talsano.surveys.presentation.base

import android.graphics.Color
import com.talsano.surveys.PersistenceManager
import com.talsano.surveys.QuestionAnsweredEvent
import com.talsano.surveys.SurveyActivity
import com.talsano.surveys.SurveyClosedEvent
import com.talsano.surveys.SurveyCompletedEvent
import com.talsano.surveys.SurveyDisplayedEvent
import com.talsano.surveys.TalsanoAnswer
import com.talsano.surveys.TalsanoEventListener
import com.talsano.surveys.TextRecallingManager
import com.talsano.surveys.components.surveyLogic.SurveyLogic
import com.talsano.surveys.components.surveyLogic.SurveyLogicImpl
import com.talsano.surveys.entities.survey.AnsweredSurveyPoint
import com.talsano.surveys.entities.survey.NetworkSurvey
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.cta.ButtonCloseCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.entities.survey.theme.ThemeType
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.cta.CtaDisplayer
import com.talsano.surveys.presentation.design.DisplayDesignEngineImpl
import com.talsano.surveys.presentation.design.DisplayDesignFactory
import com.talsano.surveys.presentation.design.DisplayDesignProvider
import com.talsano.surveys.presentation.form.FormDisplayer
import com.talsano.surveys.presentation.nps.NpsDisplayer
import com.talsano.surveys.presentation.question.csat.QuestionCsatDisplayer
import com.talsano.surveys.presentation.question.date.QuestionDateDisplayer
import com.talsano.surveys.presentation.question.matrix.QuestionMatrixDisplayer
import com.talsano.surveys.presentation.question.multiple.QuestionMultipleDisplayer
import com.talsano.surveys.presentation.question.numerical.QuestionNumericalDisplayer
import com.talsano.surveys.presentation.question.shape.QuestionShapeDisplayer
import com.talsano.surveys.presentation.question.single.QuestionSingleDisplayer
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleDisplayer
import com.talsano.surveys.presentation.question.text.QuestionTextDisplayer
import com.talsano.surveys.surveys.PresentationStyle
import com.talsano.surveys.surveys.QuestionSurveyAnswerType
import com.talsano.surveys.utils.ImageLoader

/**
 * Runs one survey in its activity: shows its points one after another, following the survey logic
 * or else the points' order, keeps the answers in the library's store and tells the caller's
 * listener what happens.
 */
internal class DisplayEngine(
    private val activity: SurveyActivity,
    private val survey: NetworkSurvey,
    private val persistenceManager: PersistenceManager,
    private val eventListener: TalsanoEventListener?
) : DisplayDesignProvider {

    /**
     * Null once the survey has been completed or closed.
     */
    var currentSurvey: NetworkSurvey? = survey
        private set
    /**
     * Falls back to the default micro scheme when the theme, its settings or its scheme is
     * missing. Cards cast this value unchecked to their own scheme type.
     */
    val colorScheme: ColorScheme = survey.theme?.settings?.colorScheme ?: DEFAULT_COLOR_SCHEME
    val imageLoader = ImageLoader()
    val surveyLogic: SurveyLogic = SurveyLogicImpl()
    /**
     * Cards use this to replace tags in titles and introductions before they show them.
     */
    val textRecallingManager = TextRecallingManager(persistenceManager)
    /**
     * False when the theme or its settings are missing, or when the style is anything other than
     * DIALOG.
     */
    val isDialog: Boolean
        get() = survey.theme?.settings?.presentationStyle == PresentationStyle.DIALOG

    /**
     * The theme type defaults to MICRO when the survey has no theme or type. provideDesignFactory
     * hands out this engine, so every fragment of the survey is built in one theme.
     */
    private val designEngine = DisplayDesignEngineImpl().apply { setTheme(survey.theme?.type ?: ThemeType.MICRO) }
    /**
     * Holds the points left behind by moving forward, newest last. moveOn pushes and goBack pops.
     * Showing a popped point does not push again, so each back step shrinks the stack by one.
     */
    private val history = ArrayDeque<SurveyPoint>()
    /**
     * Ids of every point shown so far, never cleared. It tells whether the point now shown was
     * shown before, for example after going back.
     */
    private val seenPointIds = mutableSetOf<Long>()
    /**
     * Set by showPoint. Until the first point is shown it is null, and submitAnswer and
     * onCtaSubmit return without effect.
     */
    private var currentDisplayer: SurveyPointDisplayer<*>? = null
    private var currentPointSeenBefore = false

    override fun provideDesignFactory(): DisplayDesignFactory = designEngine

    /**
     * Marks a survey as presented in this session and stores this survey's seen time before
     * telling the listener. With no points the survey is completed at once without showing
     * anything.
     */
    @Suppress("DEPRECATION")
    fun startSurvey() {
        persistenceManager.saveAnySurveyPresentedInSession(true)
        persistenceManager.saveSeenSurvey(survey.id, System.currentTimeMillis())
        eventListener?.onSurveyDisplayed(SurveyDisplayedEvent(survey.id))
        eventListener?.onSurveyDisplayed(survey.id)
        survey.points.firstOrNull()?.let(::showPoint) ?: completeSurvey()
    }

    /**
     * Takes the point's position among all points, times 100, divided by the count, using integer
     * division. With 4 points the third (index 2) gives 200 / 4 = 50 and the last gives 75, so 100
     * is never reached. A point not in the list counts as index 0.
     */
    fun getSurveyProgressInPercents(surveyPoint: SurveyPoint): Int =
        survey.points.indexOfFirst { it.id == surveyPoint.id }.coerceAtLeast(0) * PERCENT_MAX / survey.points.size

    fun shouldHideFooter(): Boolean = survey.theme?.settings?.hideFooter ?: false

    /**
     * Reads currentPointSeenBefore, so the config reflects the point last passed to showPoint.
     * navigationButtons counts as on only when it is exactly true. A point counts as first when
     * its id equals the first point's id.
     */
    fun createSubmitFragmentConfig(displayer: SurveyPointDisplayer<*>) = SubmitFragmentConfig(
        hasNavigationButtons = survey.settings.navigationButtons == true,
        submitButtonConfig = displayer.getDisplayConfiguration().submitButtonConfig,
        surveyMessages = survey.messages,
        hideFooter = shouldHideFooter(),
        wasPointSeenBefore = currentPointSeenBefore,
        isFirstSurveyPoint = displayer.surveyPoint.id == survey.points.first().id
    )

    /**
     * Stores the answers under the action's point id and builds the listener's answer from the
     * displayed point's type. It notifies the listener and only then moves on, so the listener
     * sees the answer before the next point appears.
     */
    @Suppress("DEPRECATION")
    fun submitAnswer(action: SurveyAnswerAction) {
        val point = currentDisplayer?.surveyPoint ?: return
        persistenceManager.saveAnswer(AnsweredSurveyPoint(action.surveyPointId, action.answers))
        val answer = toTalsanoAnswer(point, action.answers)
        eventListener?.onQuestionAnswered(QuestionAnsweredEvent(survey.id, action.surveyPointId, answer))
        eventListener?.onQuestionAnswered(survey.id, action.surveyPointId, answer)
        moveOn(point, action.nextSurveyPointId)
    }

    /**
     * A call-to-action's button was pressed: Close leaves the survey (on its last point that
     * completes it), Next and Link go on.
     */
    fun onCtaSubmit() {
        val point = currentDisplayer?.surveyPoint as? SurveyCtaSurveyPoint ?: return
        val isLastPoint = survey.points.last().id == point.id
        // Close reports onSurveyClosed. The other path reports onSurveyCompleted when no point
        // follows.
        if (point.ctaSettings is ButtonCloseCtaSettings && !isLastPoint) closeSurvey() else moveOn(point, null)
    }

    /**
     * Shows the point before the current one again; on the first point the survey is closed.
     */
    fun goBack() {
        // The popped point is shown as seen before, since its id is already in seenPointIds.
        history.removeLastOrNull()?.let(::showPoint) ?: closeSurvey()
    }

    @Suppress("DEPRECATION")
    fun closeSurvey() {
        // Once finish has cleared currentSurvey, further calls do nothing. The listener therefore
        // hears of closing at most once, and never after completion.
        if (currentSurvey == null) return
        finish()
        eventListener?.onSurveyClosed(SurveyClosedEvent(survey.id))
        eventListener?.onSurveyClosed(survey.id)
    }

    @Suppress("DEPRECATION")
    private fun completeSurvey() {
        finish()
        eventListener?.onSurveyCompleted(SurveyCompletedEvent(survey.id))
        eventListener?.onSurveyCompleted(survey.id)
    }

    private fun finish() {
        // Cleared before the activity finishes; this is what makes later closeSurvey calls return
        // early.
        currentSurvey = null
        activity.finish()
    }

    /**
     * Goes to the point with nextPointId, or else to the point after this one; after the last
     * point the survey is completed.
     */
    private fun moveOn(point: SurveyPoint, nextPointId: Long?) {
        // An explicit id wins when it names a point; a null or unknown id falls back to the point
        // after the current one. With points 10, 20, 30: from 20 with null, the index is 1 + 1 =
        // 2, giving 30. From 30, index 3 is past the end, so the survey completes. A current point
        // missing from the list gives index -1 + 1 = 0, the first point.
        val next = survey.points.firstOrNull { it.id == nextPointId }
            ?: survey.points.getOrNull(survey.points.indexOfFirst { it.id == point.id } + 1)
        if (next == null) {
            completeSurvey()
        } else {
            // Only a forward move pushes, so goBack returns to the point the answer was given on.
            history.addLast(point)
            showPoint(next)
        }
    }

    /**
     * The displayer and the seen flag are set before the card is created. The card reads its
     * displayer, and asks createSubmitFragmentConfig for the seen flag, when its view is built.
     */
    private fun showPoint(point: SurveyPoint) {
        val displayer = createDisplayer(point)
        currentDisplayer = displayer
        // add returns false for an id already present, so a repeat showing sets the flag to true.
        currentPointSeenBefore = !seenPointIds.add(point.id)
        // Question points pick their card by answer type; every other point picks it by point
        // type.
        val answerType = (point as? SurveyQuestionSurveyPoint)?.answerType ?: point.type
        val fragment = designEngine.createSurveyPointFragment(answerType)
        fragment.displayer = displayer
        activity.showSurveyPointFragment(fragment)
    }

    /**
     * Maps each point class to its displayer, and for questions each answer type. Any other class
     * or answer type throws IllegalArgumentException, which propagates out of showPoint.
     */
    private fun createDisplayer(point: SurveyPoint): SurveyPointDisplayer<*> = when (point) {
        is SurveyNpsSurveyPoint -> NpsDisplayer(point, this)
        is SurveyFormSurveyPoint -> FormDisplayer(point, this)
        is SurveyCtaSurveyPoint -> CtaDisplayer(point, this)
        is SurveyQuestionSurveyPoint -> when (point.answerType) {
            QuestionSurveyAnswerType.SINGLE -> QuestionSingleDisplayer(point, this)
            QuestionSurveyAnswerType.MULTIPLE -> QuestionMultipleDisplayer(point, this)
            QuestionSurveyAnswerType.TEXT -> QuestionTextDisplayer(point, this)
            QuestionSurveyAnswerType.CSAT -> QuestionCsatDisplayer(point, this)
            QuestionSurveyAnswerType.SMILEY_SCALE -> SmileyScaleDisplayer(point, this)
            QuestionSurveyAnswerType.SHAPE -> QuestionShapeDisplayer(point, this)
            QuestionSurveyAnswerType.NUMERICAL -> QuestionNumericalDisplayer(point, this)
            QuestionSurveyAnswerType.DATE -> QuestionDateDisplayer(point, this)
            QuestionSurveyAnswerType.MATRIX -> QuestionMatrixDisplayer(point, this)
            else -> throw IllegalArgumentException("Unknown answer type: ${point.answerType}")
        }
        else -> throw IllegalArgumentException("Unknown survey point type: ${point.type}")
    }

    /**
     * The chosen option's id, the ids of all chosen options or rows of a multiple-choice, matrix or
     * form point, and the typed texts.
     */
    private fun toTalsanoAnswer(point: SurveyPoint, answers: List<SurveyAnswer>): TalsanoAnswer {
        val type = (point as? SurveyQuestionSurveyPoint)?.answerType ?: point.type
        // Each answer contributes its questionAnswerId if set, otherwise its answerId; answers
        // with neither are dropped.
        val ids = answers.mapNotNull { it.questionAnswerId ?: it.answerId }
        // A set is reported for multiple-choice points and whenever more than one id exists. One
        // id 5 on a single-choice point gives single 5 and no set, while the same id on a
        // multiple-choice point gives no single and the set {5}. Ids 5, 5 give the set {5}, and no
        // ids on a non-multiple point give neither.
        val isSet = type == QuestionSurveyAnswerType.MULTIPLE || ids.size > 1
        // Non-empty contents are joined with ", ". Contents a, empty and b give "a, b", and when
        // nothing is left the text is null.
        return TalsanoAnswer(
            type,
            ids.singleOrNull()?.takeUnless { isSet },
            ids.toSet().takeIf { isSet },
            answers.mapNotNull { it.content }.filter { it.isNotEmpty() }.joinToString(", ").ifEmpty { null }
        )
    }

    /**
     * Holds the progress scale and the scheme used when the survey's theme provides none.
     */
    private companion object {
        const val PERCENT_MAX = 100
        val DEFAULT_COLOR_SCHEME = MicroColorScheme(
            background = Color.WHITE,
            question = 0xFF1A1A1A.toInt(),
            answer = 0xFF333333.toInt(),
            button = 0xFF0B5FD6.toInt()
        )
    }
}
