package com.talsano.surveys.entities

import android.os.Parcel
import com.talsano.surveys.entities.survey.SurveyMessages
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.single.SurveyPointSingleSettings
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyLogicSingleCondition
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyPointSingleLogic
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SerializedParcelableTest {

    @Test
    fun surveyPointsAndMessagesComeBackWholeFromAParcel() {
        val settings = SurveyPointSingleSettings(true, null, listOf(SurveyPointSingleLogic(1, 9, SurveyLogicSingleCondition.IS, listOf(2))))
        val point = SurveyQuestionSurveyPoint(5, "single", "Title", null, listOf(QuestionPointAnswer(2, "Yes", true, "ok")), settings)
        val parcel = Parcel.obtain()
        parcel.writeParcelable(point, 0)
        parcel.writeParcelable(SurveyMessages("Send"), 0)
        parcel.setDataPosition(0)

        val read = parcel.readParcelable(javaClass.classLoader, SurveyPoint::class.java) as SurveyQuestionSurveyPoint
        assertEquals(listOf(5L, "SurveyQuestion", "single", "Title"), listOf(read.id, read.type, read.answerType, read.title))
        assertEquals(point.answers, read.answers)
        assertEquals(settings, read.settings)
        assertEquals(SurveyMessages("Send"), parcel.readParcelable(javaClass.classLoader, SurveyMessages::class.java))
        parcel.recycle()
    }
}
