/*
 * Unit tests of SurveyLogicImpl, which picks the next survey point from a question's answer and
 * its logic rules, with one method per question kind. Each call returns the goTo id of the first
 * rule, by order number, whose condition holds, or null when no rule holds. The tests build rule
 * objects directly and need no Android runtime. Besides the per-kind conditions, they cover how
 * AND and OR join a rule's values, form fields, groups and matrix rows.
 */
package com.talsano.surveys.components.surveyLogic

import com.talsano.surveys.entities.models.MatrixAnswer
import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator.AND
import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator.OR
import com.talsano.surveys.entities.survey.surveyLogic.date.SurveyLogicDateCondition
import com.talsano.surveys.entities.survey.surveyLogic.date.SurveyPointDateLogic
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormCondition.HAS_ANY_VALUE
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormCondition.IS_FILLED_IN
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormCondition.IS_NOT_FILLED_IN
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormGroup
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyPointFormLogic
import com.talsano.surveys.entities.survey.surveyLogic.matrix.SurveyLogicMatrixRule
import com.talsano.surveys.entities.survey.surveyLogic.matrix.SurveyPointMatrixLogic
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyLogicMultipleCondition
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyPointMultipleLogic
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyLogicRangeCondition
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyLogicSingleCondition
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyPointSingleLogic
import com.talsano.surveys.entities.survey.surveyLogic.text.SurveyLogicTextCondition
import com.talsano.surveys.entities.survey.surveyLogic.text.SurveyPointTextLogic
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SurveyLogicImplTest {
    private val logic: SurveyLogic = SurveyLogicImpl()

    /**
     * Builds a text rule joined with OR. The arguments are order, goTo id, condition and the
     * values to look for.
     */
    private fun text(order: Int, goTo: Long, condition: SurveyLogicTextCondition?, vararg values: String) =
        SurveyPointTextLogic(order, goTo, condition, OR, values.toList())

    @Test
    fun firstMatchingRuleInOrderNumberGivesTheNextPoint() {
        // The rules are listed in reverse; their order numbers, not list positions, decide which
        // rule is tried first.
        val rules = listOf(
            text(3, 30, SurveyLogicTextCondition.HAS_ANY_VALUE),
            text(2, 20, SurveyLogicTextCondition.ANSWER_CONTAINS, "car"),
            text(1, 10, SurveyLogicTextCondition.ANSWER_CONTAINS, "bike"),
        )
        // Order 1 (bike) fails and order 2 finds "car" in "A red CAR", so matching ignores case
        // and the result is 20.
        assertEquals(20L, logic.getTextQuestionNextPointId("A red CAR", rules))
        // Neither word appears in "boat", so the HAS_ANY_VALUE rule at order 3, tried last, gives
        // 30.
        assertEquals(30L, logic.getTextQuestionNextPointId("boat", rules))
        // take(2).drop(1) leaves only the car rule. With no match the result is null, the same as
        // with no rules at all.
        assertNull(logic.getTextQuestionNextPointId("boat", rules.take(2).drop(1)))
        assertNull(logic.getTextQuestionNextPointId("x", emptyList()))
    }

    @Test
    fun textAndDateRules() {
        val c = SurveyLogicTextCondition.ANSWER_CONTAINS
        val nc = SurveyLogicTextCondition.ANSWER_DOES_NOT_CONTAIN
        // With AND every value must appear, and "red bike" lacks "car".
        assertEquals(1L, logic.getTextQuestionNextPointId("red car", listOf(SurveyPointTextLogic(0, 1, c, AND, listOf("red", "car")))))
        assertNull(logic.getTextQuestionNextPointId("red bike", listOf(SurveyPointTextLogic(0, 1, c, AND, listOf("red", "car")))))
        // AND over an empty value list holds even for a null answer. OR over ["car"] with a null
        // answer does not hold.
        assertEquals(1L, logic.getTextQuestionNextPointId(null, listOf(SurveyPointTextLogic(0, 1, c, AND, emptyList()))))
        assertNull(logic.getTextQuestionNextPointId(null, listOf(text(0, 1, c, "car"))))
        // DOES_NOT_CONTAIN with OR needs just one absent value (bike). With AND every value must
        // be absent, so "car" breaks it.
        assertEquals(1L, logic.getTextQuestionNextPointId("red car", listOf(text(0, 1, nc, "car", "bike"))))
        assertNull(logic.getTextQuestionNextPointId("red car", listOf(SurveyPointTextLogic(0, 1, nc, AND, listOf("car", "bike")))))
        // A rule with a null operator gives no match even though its value is present.
        assertNull(logic.getTextQuestionNextPointId("car", listOf(SurveyPointTextLogic(0, 1, c, null, listOf("car")))))
        // An answer of only spaces counts as not answered.
        assertEquals(1L, logic.getTextQuestionNextPointId("  ", listOf(text(0, 1, SurveyLogicTextCondition.QUESTION_IS_NOT_ANSWERED))))
        assertNull(logic.getTextQuestionNextPointId("  ", listOf(text(0, 1, SurveyLogicTextCondition.QUESTION_IS_ANSWERED))))
        // A rule with a null condition gives no match.
        assertNull(logic.getTextQuestionNextPointId("x", listOf(text(0, 1, null))))

        // Date rules only check whether there is an answer: a date string takes rule 1 and null
        // takes rule 2.
        val dateRules = listOf(
            SurveyPointDateLogic(1, 1, SurveyLogicDateCondition.QUESTION_IS_ANSWERED),
            SurveyPointDateLogic(2, 2, SurveyLogicDateCondition.QUESTION_IS_NOT_ANSWERED),
        )
        assertEquals(1L, logic.getDateQuestionNextPointId("2024-01-31", dateRules))
        assertEquals(2L, logic.getDateQuestionNextPointId(null, dateRules))
    }

    @Test
    fun rangeAndSingleRules() {
        fun range(condition: SurveyLogicRangeCondition, vararg values: Long) =
            listOf(SurveyPointRangeLogic(0, 9, condition, values.toList()))
        // IS_BETWEEN includes both bounds, 3 and 7, and 8 falls outside. With three values, 5
        // gives no match, so exactly two bounds are expected.
        assertEquals(9L, logic.getRangeQuestionNextPointId(3, range(SurveyLogicRangeCondition.IS_BETWEEN, 3, 7)))
        assertEquals(9L, logic.getRangeQuestionNextPointId(7, range(SurveyLogicRangeCondition.IS_BETWEEN, 3, 7)))
        assertNull(logic.getRangeQuestionNextPointId(8, range(SurveyLogicRangeCondition.IS_BETWEEN, 3, 7)))
        assertNull(logic.getRangeQuestionNextPointId(5, range(SurveyLogicRangeCondition.IS_BETWEEN, 3, 5, 7)))
        // IS holds when the answer equals a listed value. IS_NOT over 4 and 5 therefore rejects 5.
        assertEquals(9L, logic.getRangeQuestionNextPointId(5, range(SurveyLogicRangeCondition.IS, 4, 5)))
        assertNull(logic.getRangeQuestionNextPointId(5, range(SurveyLogicRangeCondition.IS_NOT, 4, 5)))

        // 11 meets the IS rule at order 0. 13 fails that rule but is not 12, so the IS_NOT rule
        // gives 2. 12 fails both rules.
        val single = listOf(
            SurveyPointSingleLogic(0, 1, SurveyLogicSingleCondition.IS, listOf(11)),
            SurveyPointSingleLogic(1, 2, SurveyLogicSingleCondition.IS_NOT, listOf(12)),
        )
        assertEquals(1L, logic.getSingleQuestionNextPointId(11, single))
        assertEquals(2L, logic.getSingleQuestionNextPointId(13, single))
        assertNull(logic.getSingleQuestionNextPointId(12, single))
    }

    @Test
    fun multipleRules() {
        fun next(answers: List<Long>, condition: SurveyLogicMultipleCondition, vararg values: Long) =
            logic.getMultipleQuestionNextPointId(answers, listOf(SurveyPointMultipleLogic(0, 5, condition, values.toList())))
        // IS_EXACTLY ignores order, so [2, 1] matches {1, 2}. A repeated choice fails, as does an
        // empty answer against an empty value list.
        assertEquals(5L, next(listOf(2, 1), SurveyLogicMultipleCondition.IS_EXACTLY, 1, 2))
        assertNull(next(listOf(1, 1, 2), SurveyLogicMultipleCondition.IS_EXACTLY, 1, 2))
        assertNull(next(emptyList(), SurveyLogicMultipleCondition.IS_EXACTLY))
        // INCLUDES_ALL lets extra choices through, yet an empty value list does not match.
        assertEquals(5L, next(listOf(1, 2, 3), SurveyLogicMultipleCondition.INCLUDES_ALL, 1, 3))
        assertNull(next(listOf(1), SurveyLogicMultipleCondition.INCLUDES_ALL))
        assertEquals(5L, next(listOf(1, 4), SurveyLogicMultipleCondition.INCLUDES_ANY, 4))
        // DOES_NOT_INCLUDE_ANY needs at least one answer: [1] without 4 holds, an empty answer
        // does not.
        assertEquals(5L, next(listOf(1), SurveyLogicMultipleCondition.DOES_NOT_INCLUDE_ANY, 4))
        assertNull(next(emptyList(), SurveyLogicMultipleCondition.DOES_NOT_INCLUDE_ANY, 4))
    }

    @Test
    fun formGroupsJoinFieldConditions() {
        // Field 1 holds "Ann" and field 2 only a space, which counts as not filled in. Field 3 has
        // no entry.
        val answers = listOf(1L to "Ann", 2L to " ")
        // Joins its fields with AND.
        fun group(condition: com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormCondition, vararg fields: Long) =
            SurveyLogicFormGroup(condition, AND, fields.toList())
        fun next(operator: com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator, vararg groups: SurveyLogicFormGroup) =
            logic.getFormQuestionNextPointId(answers, listOf(SurveyPointFormLogic(0, 7, operator, groups.toList())))
        // The rule's operator joins groups. Field 1 filled and field 2 not filled both hold,
        // giving 7. Requiring both fields filled fails on field 2.
        assertEquals(7L, next(AND, group(IS_FILLED_IN, 1), group(IS_NOT_FILLED_IN, 2)))
        assertNull(next(AND, group(IS_FILLED_IN, 1, 2)))
        // Inside a group, OR needs only one filled field.
        assertEquals(7L, next(AND, SurveyLogicFormGroup(IS_FILLED_IN, OR, listOf(1, 2))))
        // An absent field (3) does not count as not filled in, so the rule fails.
        assertNull(next(OR, group(IS_NOT_FILLED_IN, 3)))
        // HAS_ANY_VALUE fails on absent field 3. With ANY_FIELD_ID it looks at every field, so the
        // OR holds through the second group.
        assertEquals(7L, next(OR, group(HAS_ANY_VALUE, 3), group(HAS_ANY_VALUE, SurveyLogicImpl.ANY_FIELD_ID)))
        // With AND, absent field 3 breaks HAS_ANY_VALUE even though field 1 has a value.
        assertNull(next(AND, group(HAS_ANY_VALUE, 1, 3)))
        // A rule with no groups, or a group with no fields, never matches.
        assertNull(next(AND))
        assertNull(next(AND, group(IS_FILLED_IN)))
    }

    @Test
    fun matrixRulesReadTheRowAnswers() {
        // fromRawAnswers maps each row id to its content read as a number. The entry without a
        // questionAnswerId is dropped.
        val answers = MatrixAnswer.fromRawAnswers(listOf(
            SurveyAnswer(questionAnswerId = 1, content = "10"),
            SurveyAnswer(questionAnswerId = 2, content = "20"),
            SurveyAnswer(content = "30"),
        ))
        assertEquals(mapOf(1L to 10L, 2L to 20L), answers)
        // Rule 1 wants row 1 at 10 and row 2 at 21. Rule 2 accepts any choice in row 3 or row 2.
        val rules = listOf(
            SurveyPointMatrixLogic(1, 100, AND, listOf(SurveyLogicMatrixRule(1, listOf(10)), SurveyLogicMatrixRule(2, listOf(21)))),
            SurveyPointMatrixLogic(2, 200, OR, listOf(SurveyLogicMatrixRule(3, listOf(SurveyLogicImpl.ALL_ANSWER_CHOICES_ID)),
                SurveyLogicMatrixRule(2, listOf(SurveyLogicImpl.ALL_ANSWER_CHOICES_ID)))),
        )
        // Row 2 holds 20, so rule 1 fails. Rule 2 holds through row 2 even though row 3 is
        // unanswered, giving 200.
        assertEquals(200L, logic.getMatrixQuestionNextPointId(answers, rules))
        // With row 2 at 21 the order-1 rule holds first, so 100 wins over 200.
        assertEquals(100L, logic.getMatrixQuestionNextPointId(mapOf(1L to 10L, 2L to 21L), rules))
        // A row mapped to null counts as unanswered, so neither rule holds.
        assertNull(logic.getMatrixQuestionNextPointId(mapOf(1L to 10L, 2L to null), rules))
        // A rule with no row rules gives no match.
        assertNull(logic.getMatrixQuestionNextPointId(answers, listOf(SurveyPointMatrixLogic(0, 1, AND, emptyList()))))
    }
}
