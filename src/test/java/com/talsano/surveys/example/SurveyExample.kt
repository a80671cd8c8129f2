/*
 * Runnable example that builds a survey with a point of each kind, whose one audience requires the
 * trait plan to equal "pro". It prints whether showSurvey accepts the survey for a "free" user,
 * then hands it to SurveyScreen for a "pro" user. A list of steps answers the points in the order
 * they appear; before each step, ScreenDump draws the current screen to a numbered PNG. The
 * listener events collected by SurveyScreen are printed at the end.
 */
package com.talsano.surveys.example

import com.talsano.surveys.R
import com.talsano.surveys.SurveyScreen
import com.talsano.surveys.Talsano
import com.talsano.surveys.entities.survey.NetworkSurvey
import com.talsano.surveys.entities.survey.SurveyMessages
import com.talsano.surveys.entities.survey.SurveySettings
import com.talsano.surveys.entities.survey.audience.AudienceRelation
import com.talsano.surveys.entities.survey.audience.NetworkAudience
import com.talsano.surveys.entities.survey.audience.NetworkAudienceUserFilter
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterStringAttributeOperator
import com.talsano.surveys.entities.survey.audience.attributes.NetworkAudienceUserFilterStringAttribute
import com.talsano.surveys.entities.survey.questions.cta.ButtonCloseCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormField
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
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
import com.talsano.surveys.surveys.SmileyScaleType
import com.talsano.surveys.traits.UserTrait
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.ScreenDump
import java.io.File

/**
 * The survey library's example: a survey for users whose trait plan is "pro", not shown to a "free"
 * user; shown to a "pro" user in SurveyActivity, its points (one of each kind) are answered one by
 * one, and each screen's texts are printed and drawn to target/survey-example/.
 * Run: mvn -B test -Dtest=SurveyExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SurveyExample {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        Talsano.init(app)
        // The printed value is showSurvey's boolean result, which the audience check should make
        // false here.
        Talsano.setUserTraits(listOf(UserTrait("plan", "free")))
        println("User with plan=free: survey shown: ${Talsano.showSurvey(app, survey())}")
        // Setting the traits again with plan "pro" satisfies the audience. SurveyScreen then calls
        // showSurvey itself and builds the activity from the intent it started.
        Talsano.setUserTraits(listOf(UserTrait("plan", "pro")))
        println("User with plan=pro: survey shown, point by point:")
        val screen = SurveyScreen(survey())
        // Each step pairs a file label with actions run with the screen as receiver. The list must
        // follow the points' order, because every action answers whatever point is on screen. The
        // single step types into the first visible field after picking "Other", the answer built
        // with comment set. The csat, numerical, shape, smiley and nps steps send no Submit click.
        // The shape step taps child 3 of the shape list, the fourth shape. The form step fills
        // field 0 and then field 1.
        val steps: List<Pair<String, SurveyScreen.() -> Unit>> = listOf(
            "single" to { click("Other"); type("From the radio"); click("Submit") },
            "multiple" to { click("Politics"); click("Culture"); click("Submit") },
            "text" to { type("Faster pages"); click("Submit") },
            "csat" to { click("Satisfied") },
            "numerical" to { click("4") },
            "shape" to { tap(shown<android.view.View>(R.id.view_micro_shape_recycler).single().let { (it as android.view.ViewGroup).getChildAt(3) }) },
            "smiley" to { tap(shown<android.view.View>(R.id.fragment_micro_smiley_scale_happy).single()) },
            "date" to { click("Submit") },
            "matrix" to { click("Good"); click("Poor"); click("Submit") },
            "nps" to { click("9") },
            "form" to { type("reader@example.com"); type("Ann", 1); click("Submit") },
            "cta" to { click("Done") }
        )
        // Numbering from 1 gives names such as 01-single.png. The dump runs before answering, so
        // each image shows its point as first displayed.
        steps.forEachIndexed { index, (kind, answer) ->
            println("Point ${index + 1} ($kind):")
            // The path is relative to the working directory, and ScreenDump.dump receives the
            // activity together with this File.
            ScreenDump.dump(screen.activity, File("target/survey-example/%02d-%s.png".format(index + 1, kind)))
            screen.answer()
        }
        println("Listener heard:")
        screen.events.forEach { println("  $it") }
    }

    /**
     * Point ids run from 1 to 12, and answer ids are built from them: 11–13, 21–23, 51–55, 61–65
     * and 71–75. The text point's intro recalls point 1's answer, with "somewhere" as the
     * fallback. The audience has one user filter with the single condition plan IS_EQUAL "pro".
     */
    private fun survey() = NetworkSurvey(
        id = "example",
        name = "Reader survey",
        points = listOf(
            question(1, "single", "How did you find us?", listOf(answer(11, "A friend"), answer(12, "The web"), answer(13, "Other", true)), SurveyPointSingleSettings()),
            question(2, "multiple", "Which topics do you read?", listOf(answer(21, "Politics"), answer(22, "Sport"), answer(23, "Culture")), SurveyPointMultipleSettings()),
            question(3, "text", "What should we improve?", emptyList(), SurveyPointTextSettings(), "You found us through: {{answer.1|somewhere}}"),
            question(4, "csat", "How satisfied are you?", listOf(answer(41, "Unsatisfied"), answer(42, "Neutral"), answer(43, "Satisfied")), SurveyPointCsatSettings()),
            question(5, "numerical_scale", "How easy is the app to use?", (1L..5L).map { answer(50 + it, "$it") }, SurveyPointNumericalSettings("Hard", "Easy")),
            question(6, "rating", "Rate the front page", (1L..5L).map { answer(60 + it, "$it") }, SurveyPointShapeSettings("Poor", "Great", "stars")),
            question(7, "smiley_scale", "How do you feel about the news today?", smileys(), SurveyPointSmileyScaleSettings("Unhappy", "Happy")),
            question(8, "date", "When did you start reading us?", emptyList(), SurveyPointDateSettings()),
            question(9, "matrix", "Rate these parts", listOf(answer(91, "Speed"), answer(92, "Design")), SurveyPointMatrixSettings(scale = listOf(MatrixColumn(901, "Poor"), MatrixColumn(902, "Good")))),
            SurveyNpsSurveyPoint(10, "How likely are you to recommend us?", null, SurveyNpsPointSettings(textOnTheLeft = "Not likely", textOnTheRight = "Very likely")),
            SurveyFormSurveyPoint(11, "May we contact you?", null, listOf(SurveyFormField(111, "email", "E-mail", true), SurveyFormField(112, "first_name", "First name"))),
            SurveyCtaSurveyPoint(12, "Thank you!", "Your answers help us.", ButtonCloseCtaSettings("Done"))
        ),
        settings = SurveySettings(showProgressBar = true),
        messages = SurveyMessages(),
        audiences = listOf(NetworkAudience(1, AudienceRelation.AND, listOf(NetworkAudienceUserFilter(listOf(
            NetworkAudienceUserFilterStringAttribute("plan", AudienceUserFilterStringAttributeOperator.IS_EQUAL, listOf("pro"))), AudienceRelation.AND))))
    )

    /**
     * settings is typed Any and cast to SurveyQuestionPointSettings, so settings of any other
     * class fail here with ClassCastException.
     */
    private fun question(id: Long, type: String, title: String, answers: List<QuestionPointAnswer>, settings: Any, intro: String? = null) =
        SurveyQuestionSurveyPoint(id, type, title, intro, answers, settings as com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings)

    /**
     * comment is passed straight to QuestionPointAnswer; only the "Other" answer of point 1 sets
     * it.
     */
    private fun answer(id: Long, text: String, comment: Boolean = false) = QuestionPointAnswer(id, text, comment)

    /**
     * Five answers with ids 71 to 75, labelled by the SmileyScaleType values in order from
     * EXTREMELY_UNSATISFIED to EXTREMELY_HAPPY.
     */
    private fun smileys() = listOf(
        SmileyScaleType.EXTREMELY_UNSATISFIED, SmileyScaleType.UNSATISFIED, SmileyScaleType.NEUTRAL,
        SmileyScaleType.HAPPY, SmileyScaleType.EXTREMELY_HAPPY
    ).mapIndexed { i, label -> answer(71L + i, label) }
}
