/*
 * Declares one next-point lookup for each kind of question. Each lookup takes the answer in the
 * shape that kind yields, plus the logic list stored in that point's settings. The range lookup
 * serves the rule lists held by the NPS, CSAT, numerical, shape and smiley-scale settings. The
 * matrix answer is the row-to-column map built by MatrixAnswer.fromRawAnswers.
 */
package com.talsano.surveys.components.surveyLogic

import com.talsano.surveys.entities.survey.surveyLogic.date.SurveyPointDateLogic
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyPointFormLogic
import com.talsano.surveys.entities.survey.surveyLogic.matrix.SurveyPointMatrixLogic
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyPointMultipleLogic
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyPointSingleLogic
import com.talsano.surveys.entities.survey.surveyLogic.text.SurveyPointTextLogic

/**
 * Picks the survey point that follows an answer; null when no logic matches.
 */
interface SurveyLogic {
    /**
     * Text and date answers are nullable strings, so their rules can test whether the question was
     * answered at all. Multiple answers are lists of chosen ids, and form answers are Long-String
     * pairs.
     */
    fun getTextQuestionNextPointId(answer: String?, logics: List<SurveyPointTextLogic>): Long?
    fun getDateQuestionNextPointId(answer: String?, logics: List<SurveyPointDateLogic>): Long?
    fun getRangeQuestionNextPointId(answerId: Long, logics: List<SurveyPointRangeLogic>): Long?
    fun getSingleQuestionNextPointId(answerId: Long, logics: List<SurveyPointSingleLogic>): Long?
    fun getMultipleQuestionNextPointId(answersIds: List<Long>, logics: List<SurveyPointMultipleLogic>): Long?
    fun getFormQuestionNextPointId(answers: List<Pair<Long, String>>, logics: List<SurveyPointFormLogic>): Long?
    fun getMatrixQuestionNextPointId(answer: Map<Long, Long?>, logics: List<SurveyPointMatrixLogic>): Long?
}
