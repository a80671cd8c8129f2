/*
 * Runs survey screens under Robolectric through a SurveyScreen built from a NetworkSurvey, taps
 * and types as a user would, and then compares the recorded event list. That list holds displayed,
 * one answered entry per answered point with its TalsanoAnswer, and then completed or closed. The
 * private builders give every survey the id "s", build question points from settings and answers,
 * and turn id and text pairs into answers, marking the one whose id equals commentOn as taking a
 * comment. The three tests cover choice questions, input questions with validation in a
 * non-Gregorian locale, and survey logic with back navigation.
 */
package com.talsano.surveys

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import com.talsano.surveys.entities.survey.NetworkSurvey
import com.talsano.surveys.entities.survey.SurveySettings
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.cta.ButtonCloseCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.ButtonLinkCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.ButtonNextCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormField
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.date.SurveyPointDateSettings
import com.talsano.surveys.entities.survey.questions.question.matrix.MatrixColumn
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.entities.survey.questions.question.multiple.SurveyPointMultipleSettings
import com.talsano.surveys.entities.survey.questions.question.rating.csat.SurveyPointCsatSettings
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.questions.question.rating.shape.SurveyPointShapeSettings
import com.talsano.surveys.entities.survey.questions.question.single.SurveyPointSingleSettings
import com.talsano.surveys.entities.survey.questions.question.smileyScale.SurveyPointSmileyScaleSettings
import com.talsano.surveys.entities.survey.questions.question.text.SurveyPointTextSettings
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyLogicSingleCondition
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyPointSingleLogic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SurveyActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun choiceQuestionsAnswerWithOneTapOrWithTheirComment() {
        // One point of each choice kind. Each is answered with one interaction, except that
        // "Other" on the single question also takes a comment.
        val screen = SurveyScreen(survey(
            question(1, "single", "How did you find us?", answers(11 to "A friend", 12 to "Other"), SurveyPointSingleSettings(), commentOn = 12),
            question(2, "multiple", "Which topics?", answers(21 to "Politics", 22 to "Sport", 23 to "Culture"), SurveyPointMultipleSettings()),
            question(3, "csat", "Satisfied?", answers(31 to "No", 32 to "Yes"), SurveyPointCsatSettings()),
            question(4, "numerical_scale", "Easy?", answers(41 to "1", 42 to "2"), SurveyPointNumericalSettings("Hard", "Easy")),
            question(5, "rating", "Rate us", answers(51 to "1", 52 to "2", 53 to "3"), SurveyPointShapeSettings(shape = "hearts")),
            question(6, "smiley_scale", "Mood?", answers(61 to "Unsatisfied", 62 to "Neutral", 63 to "Happy"), SurveyPointSmileyScaleSettings()),
            SurveyNpsSurveyPoint(7, "Recommend us?", null)
        ))
        assertTrue(screen.texts().containsAll(listOf("How did you find us?", "A friend", "Other")))
        // Without a comment answer picked, single choice needs no Submit, so none is shown until
        // "Other" is chosen.
        assertFalse("Submit" in screen.texts())
        screen.click("Other")
        screen.type("From the radio")
        val submit = screen.shown<Button>(R.id.fragment_micro_default_submit_button).single()
        // Draws the button into a bitmap and samples the pixel in the middle, 4 px from the top,
        // to check the fill colour whatever the background is made of.
        val drawn = Bitmap.createBitmap(submit.width, submit.height, Bitmap.Config.ARGB_8888).also { submit.draw(Canvas(it)) }
        assertEquals("the survey's button colour", 0xFF0B5FD6.toInt(), drawn.getPixel(submit.width / 2, 4))
        screen.click("Submit")
        // Politics is picked and then unpicked, so the multiple answer carries only id 23.
        screen.click("Politics"); screen.click("Culture"); screen.click("Politics"); screen.click("Submit")
        // The csat answers show in reverse of the order given, Yes before No. takeLast(3).take(2)
        // leaves out the last text on screen.
        assertEquals(listOf("Yes", "No"), screen.texts().takeLast(3).take(2))
        screen.click("Yes")
        // The last numerical label joins the value and the max label as "2 - Easy", which records
        // id 42.
        screen.click("2 - Easy")
        // The second child of the shape list records answer 52.
        screen.tap((screen.shown<androidx.recyclerview.widget.RecyclerView>(R.id.view_micro_shape_recycler).single()).getChildAt(1))
        // The neutral smiley records id 62, with its text as the value.
        screen.tap(screen.shown<android.view.View>(R.id.fragment_micro_smiley_scale_neutral).single())
        // The NPS score is recorded as both id and value. It is the last point, so the survey
        // completes and the activity finishes.
        screen.click("9")
        assertEquals(listOf(
            "displayed s",
            "answered 1 TalsanoAnswer(type=single, id=12, ids=null, value=From the radio)",
            "answered 2 TalsanoAnswer(type=multiple, id=null, ids=[23], value=null)",
            "answered 3 TalsanoAnswer(type=csat, id=32, ids=null, value=null)",
            "answered 4 TalsanoAnswer(type=numerical_scale, id=42, ids=null, value=null)",
            "answered 5 TalsanoAnswer(type=rating, id=52, ids=null, value=null)",
            "answered 6 TalsanoAnswer(type=smiley_scale, id=62, ids=null, value=Neutral)",
            "answered 7 TalsanoAnswer(type=SurveyNps, id=9, ids=null, value=9)",
            "completed s"
        ), screen.events)
        assertTrue(screen.activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "th-rTH") // a locale whose calendar is not the Gregorian one
    fun inputQuestionsCheckTheirAnswersBeforeTheyGoOn() {
        // Text, date, matrix, a form with a required e-mail and a confirmation, and a CTA that
        // opens a link.
        val screen = SurveyScreen(survey(
            question(1, "text", "Improve what?", emptyList(), SurveyPointTextSettings()),
            question(2, "date", "Since when?", emptyList(), SurveyPointDateSettings()),
            question(3, "matrix", "Rate these", answers(31 to "Speed", 32 to "Design"),
                SurveyPointMatrixSettings(scale = listOf(MatrixColumn(301, "Poor"), MatrixColumn(302, "Good")))),
            SurveyFormSurveyPoint(4, "Contact", null, listOf(SurveyFormField(41, "email", "E-mail", true), SurveyFormField(42, "confirmation", "I agree"))),
            SurveyCtaSurveyPoint(5, "Thanks", null, ButtonLinkCtaSettings("Read more", "https://example.com/more"))
        ))
        screen.type("Speed"); screen.click("Submit")
        // This Submit answers the date point without any input, which gives today's date.
        screen.click("Submit")
        assertFalse("Submit" in screen.texts())
        screen.click("Good")
        // One picked row is not enough: Submit appears only once both rows have a column, recorded
        // as 302, 301 against rows 31, 32.
        assertFalse("Submit" in screen.texts())
        screen.click("Poor")
        screen.click("Submit")
        val submit = screen.shown<Button>(R.id.fragment_micro_default_submit_button).single()
        // The form's Submit is disabled before anything has been typed.
        assertFalse(submit.isEnabled)
        // Only the class bits are compared, so variation flags on the e-mail field do not matter.
        assertEquals(InputType.TYPE_CLASS_TEXT, screen.shown<EditText>(R.id.view_micro_text_input_field).single().inputType and InputType.TYPE_MASK_CLASS)
        screen.type("reader@")
        screen.click("Submit")
        // An incomplete address and an unchecked confirmation each show their message, and the
        // form does not move on.
        assertTrue(screen.texts().containsAll(listOf("Enter a valid e-mail address", "Please confirm to continue")))
        screen.type("reader@example.com"); screen.click("I agree"); screen.click("Submit")
        // The link CTA records no answer, only the completed event.
        screen.click("Read more")
        // Half a second of looper time lets anything the tap posted run before the events and the
        // started activity are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Locale.US with yyyy-MM-dd gives a Gregorian date, so this matches only if the date
        // answer is written the same way despite the th-TH locale.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        assertEquals(listOf(
            "displayed s",
            "answered 1 TalsanoAnswer(type=text, id=null, ids=null, value=Speed)",
            "answered 2 TalsanoAnswer(type=date, id=null, ids=null, value=$today)",
            "answered 3 TalsanoAnswer(type=matrix, id=null, ids=[31, 32], value=302, 301)",
            "answered 4 TalsanoAnswer(type=SurveyForm, id=null, ids=[41, 42], value=reader@example.com, true)",
            "completed s"
        ), screen.events)
        // The link must leave as an ACTION_VIEW intent carrying the CTA's URL.
        val link = shadowOf(screen.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/more", link.action to link.dataString)
    }

    @Test
    fun surveyLogicPicksTheNextPointAndBackRestoresAnswers() {
        // The logic on point 1 sends answer 12 to point 3, so point 2 is never shown.
        // navigationButtons provides the Back button used below.
        val screen = SurveyScreen(survey(
            question(1, "single", "Where from?", answers(11 to "A friend", 12 to "The web"),
                SurveyPointSingleSettings(logic = listOf(SurveyPointSingleLogic(1, 3, SurveyLogicSingleCondition.IS, listOf(12))))),
            question(2, "text", "Never shown", emptyList(), SurveyPointTextSettings()),
            question(3, "text", "Anything else?", emptyList(), SurveyPointTextSettings()),
            SurveyCtaSurveyPoint(4, "Almost done", null, ButtonNextCtaSettings()),
            SurveyCtaSurveyPoint(5, "Bye", null, ButtonCloseCtaSettings()),
            settings = SurveySettings(navigationButtons = true)
        ))
        screen.click("The web")
        assertTrue("Anything else?" in screen.texts())
        screen.type("No"); screen.click("Submit")
        // Next on the CTA moves to the closing CTA without recording an answer.
        screen.click("Next")
        assertTrue("Bye" in screen.texts())
        // Two Backs from the last point return past the Next CTA to point 3, whose typed text is
        // restored.
        screen.click("Back"); screen.click("Back")
        assertEquals("No", screen.shown<EditText>(R.id.view_micro_text_input_field).single().text.toString())
        screen.click("Back")
        // Only the second radio is checked, so Back restored the earlier pick and skipped point 2
        // again on the way back.
        assertEquals(listOf(false, true), screen.shown<RadioButton>(R.id.item_micro_question_radio_button).map { it.isChecked })
        // System back closes the survey, so the events end with closed instead of completed, and
        // no point is answered twice.
        screen.activity.onBackPressed()
        assertEquals(listOf(
            "displayed s",
            "answered 1 TalsanoAnswer(type=single, id=12, ids=null, value=null)",
            "answered 3 TalsanoAnswer(type=text, id=null, ids=null, value=No)",
            "closed s"
        ), screen.events)
        assertTrue(screen.activity.isFinishing)
    }

    /**
     * Every survey has id "s", which appears in the displayed, completed and closed events.
     */
    private fun survey(vararg points: SurveyPoint, settings: SurveySettings = SurveySettings()) =
        NetworkSurvey("s", null, points.toList(), settings)

    private fun question(id: Long, type: String, title: String, answers: List<QuestionPointAnswer>, settings: SurveyQuestionPointSettings, commentOn: Long? = null) =
        SurveyQuestionSurveyPoint(id, type, title, null, answers.map { it.copy(addingCommentAvailable = it.id == commentOn) }, settings)

    /**
     * Int ids keep the pairs short and are widened to the Long the entity takes.
     */
    private fun answers(vararg answers: Pair<Int, String>) = answers.map { (id, text) -> QuestionPointAnswer(id.toLong(), text) }
}
