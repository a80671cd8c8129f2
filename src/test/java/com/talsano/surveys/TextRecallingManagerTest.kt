/*
 * Checks how TextRecallingManager fills {{...}} tags from user traits and saved answers, both held
 * in a real PersistenceManager on the Robolectric application.
 */
package com.talsano.surveys

import com.talsano.surveys.entities.survey.AnsweredSurveyPoint
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.traits.UserTrait
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextRecallingManagerTest {
    private val store = PersistenceManager(RuntimeEnvironment.getApplication())
    private val manager = TextRecallingManager(store)

    @Test
    fun tagsAreReplacedByTraitsAndEarlierAnswersElseTheirFallback() {
        // The signup trait is a timestamp with an offset, and only its date, 2020-01-01, is
        // expected in the output. The blank trait is only a space, which counts as missing further
        // down. The signup tag is written with spaces inside the braces and still resolves.
        store.saveUserTraits(listOf(UserTrait("name", "Ann"), UserTrait("signup", "2020-01-01T10:00:00+02:00"), UserTrait("blank", " ")))
        // Only entries with an answer are recalled. The content-only entry is skipped, and the
        // other two are joined as "Red, Blue".
        store.saveAnswer(AnsweredSurveyPoint(7, listOf(SurveyAnswer(answer = "Red"), SurveyAnswer(content = "x"), SurveyAnswer(answer = "Blue"))))
        assertEquals(
            "Hi Ann, since 2020-01-01 you chose Red, Blue.",
            manager.replaceTags("Hi {{visitor.name}}, since {{ visitor.signup }} you chose {{answer.7|nothing}}.")
        )
        // The text after | is used when the trait is absent or blank, when the point has no saved
        // answer, or when the id after answer. is not a number.
        assertEquals(
            "friend / - / nothing / none",
            manager.replaceTags("{{visitor.nick|friend}} / {{visitor.blank|-}} / {{answer.8|nothing}} / {{answer.x|none}}")
        )
        // Without a fallback an unresolved tag becomes empty. Tags of an unknown kind stay as
        // written, and null input gives null.
        assertEquals("Hi !", manager.replaceTags("Hi {{visitor.nick}}!"))
        assertEquals("{{other.name}}", manager.replaceTags("{{other.name}}"))
        assertEquals(" ", manager.replaceTags(" "))
        assertNull(manager.replaceTags(null))
    }
}
