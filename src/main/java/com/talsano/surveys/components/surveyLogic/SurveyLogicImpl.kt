/*
 * Picks the survey point that follows an answered question by checking that question's branching
 * rules against the answer. Each question type has a public method that sorts its rules by
 * orderNumber and tests them in that order. It returns the goTo of the first rule whose private
 * resolver is true, or null when the list is empty or nothing matches. The resolvers keep no
 * state. A null condition or operator makes a rule fail instead of throwing. Form rules are
 * checked at two levels: groups are combined by the rule's operator, and fields inside a group by
 * the group's operator.
 */
package com.talsano.surveys.components.surveyLogic

import com.talsano.surveys.entities.survey.surveyLogic.SurveyLogicOperator
import com.talsano.surveys.entities.survey.surveyLogic.date.SurveyLogicDateCondition
import com.talsano.surveys.entities.survey.surveyLogic.date.SurveyPointDateLogic
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormCondition
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyLogicFormGroup
import com.talsano.surveys.entities.survey.surveyLogic.form.SurveyPointFormLogic
import com.talsano.surveys.entities.survey.surveyLogic.matrix.SurveyPointMatrixLogic
import com.talsano.surveys.entities.survey.surveyLogic.matrix.isSatisfiedBy
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyLogicMultipleCondition
import com.talsano.surveys.entities.survey.surveyLogic.multiple.SurveyPointMultipleLogic
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyLogicRangeCondition
import com.talsano.surveys.entities.survey.surveyLogic.range.SurveyPointRangeLogic
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyLogicSingleCondition
import com.talsano.surveys.entities.survey.surveyLogic.single.SurveyPointSingleLogic
import com.talsano.surveys.entities.survey.surveyLogic.text.SurveyLogicTextCondition
import com.talsano.surveys.entities.survey.surveyLogic.text.SurveyPointTextLogic

import java.util.Locale

internal class SurveyLogicImpl : SurveyLogic {

    /**
     * sortedBy is stable, so rules with equal orderNumber keep their input order and the earlier
     * one wins.
     */
    override fun getTextQuestionNextPointId(
        answer: String?,
        logics: List<SurveyPointTextLogic>
    ): Long? =
        logics.sortedBy { it.orderNumber }.firstOrNull {
            resolveTextLogic(answer, it)
        }?.goTo

    private fun resolveTextLogic(
        answer: String?,
        surveyLogic: SurveyPointTextLogic
    ): Boolean =
        when (surveyLogic.condition) {
            // Matching ignores case by lowercasing both sides with Locale.ROOT. For answer "Red
            // apple" and values ["red","blue"], OR is true and AND is false.
            SurveyLogicTextCondition.ANSWER_CONTAINS -> when (surveyLogic.operator) {
                // A null answer gives false, and so does an empty values list, because any over an
                // empty list is false.
                SurveyLogicOperator.OR -> answer?.lowercase(Locale.ROOT)?.let { answerLowerCase ->
                    surveyLogic.values.any {
                        answerLowerCase.contains(it.lowercase(Locale.ROOT))
                    }
                } ?: false
                SurveyLogicOperator.AND -> {
                    // An empty values list makes AND true even when the answer is null. This
                    // differs from OR, which is false for empty values.
                    surveyLogic.values.isEmpty() || (answer?.lowercase(Locale.ROOT)
                        ?.let { answerLowerCase ->
                            surveyLogic.values.all { answerLowerCase.contains(it.lowercase(Locale.ROOT)) }
                        } ?: false)
                }
                null -> false
            }
            SurveyLogicTextCondition.ANSWER_DOES_NOT_CONTAIN -> when (surveyLogic.operator) {
                // OR is true when at least one value is missing from the answer. For "Red apple"
                // with ["red","blue"] it is true because "blue" is absent, while AND below is
                // false because "red" is present.
                SurveyLogicOperator.OR -> answer?.lowercase(Locale.ROOT)?.let { answerLowerCase ->
                    surveyLogic.values.any {
                        !answerLowerCase.contains(it.lowercase(Locale.ROOT))
                    }
                } ?: false
                SurveyLogicOperator.AND -> {
                    surveyLogic.values.isEmpty() || (answer?.lowercase(Locale.ROOT)
                        ?.let { answerLowerCase ->
                            surveyLogic.values.none { answerLowerCase.contains(it.lowercase(Locale.ROOT)) }
                        } ?: false)
                }
                null -> false
            }
            // A blank answer such as "   " counts as not answered, the same as null.
            SurveyLogicTextCondition.QUESTION_IS_ANSWERED -> answer.isNullOrBlank().not()
            SurveyLogicTextCondition.QUESTION_IS_NOT_ANSWERED -> answer.isNullOrBlank()
            SurveyLogicTextCondition.HAS_ANY_VALUE -> true
            null -> false
        }

    override fun getDateQuestionNextPointId(
        answer: String?,
        logics: List<SurveyPointDateLogic>
    ): Long? =
        logics.sortedBy { it.orderNumber }.firstOrNull {
            resolveDateLogic(answer, it)
        }?.goTo

    private fun resolveDateLogic(
        answer: String?,
        surveyLogic: SurveyPointDateLogic
    ): Boolean =
        when (surveyLogic.condition) {
            // Date answers are only checked for presence; their content is never parsed or
            // compared.
            SurveyLogicDateCondition.QUESTION_IS_ANSWERED -> answer.isNullOrBlank().not()
            SurveyLogicDateCondition.QUESTION_IS_NOT_ANSWERED -> answer.isNullOrBlank()
            SurveyLogicDateCondition.HAS_ANY_VALUE -> true
            null -> false
        }

    override fun getRangeQuestionNextPointId(
        answerId: Long,
        logics: List<SurveyPointRangeLogic>
    ): Long? =
        logics.sortedBy { it.orderNumber }.firstOrNull {
            resolveRangeLogic(answerId, it)
        }?.goTo

    private fun resolveRangeLogic(
        answerId: Long,
        surveyLogic: SurveyPointRangeLogic
    ): Boolean =
        when (surveyLogic.condition) {
            SurveyLogicRangeCondition.IS -> surveyLogic.values.contains(answerId)
            SurveyLogicRangeCondition.IS_NOT -> !surveyLogic.values.contains(answerId)
            // The check needs exactly two values, with the lower bound first, and both ends are
            // inclusive. With values [3,7], an answerId of 5 or 7 matches and 8 does not. If the
            // bounds are stored as [7,3], nothing matches.
            SurveyLogicRangeCondition.IS_BETWEEN -> surveyLogic.values.size == 2 &&
                    (surveyLogic.values[0] <= answerId && answerId <= surveyLogic.values[1])
            SurveyLogicRangeCondition.HAS_ANY_VALUE -> true
            null -> false
        }

    override fun getSingleQuestionNextPointId(
        answerId: Long,
        logics: List<SurveyPointSingleLogic>
    ): Long? =
        logics.sortedBy { it.orderNumber }.firstOrNull {
            resolveSingleLogic(answerId, it)
        }?.goTo

    private fun resolveSingleLogic(
        answerId: Long,
        surveyLogic: SurveyPointSingleLogic
    ): Boolean =
        when (surveyLogic.condition) {
            SurveyLogicSingleCondition.IS -> surveyLogic.values.contains(answerId)
            SurveyLogicSingleCondition.IS_NOT -> !surveyLogic.values.contains(answerId)
            SurveyLogicSingleCondition.HAS_ANY_VALUE -> true
            null -> false
        }

    override fun getMultipleQuestionNextPointId(
        answersIds: List<Long>,
        logics: List<SurveyPointMultipleLogic>
    ): Long? =
        logics.sortedBy { it.orderNumber }.firstOrNull {
            resolveMultipleLogic(answersIds, it)
        }?.goTo

    private fun resolveMultipleLogic(
        answerIds: List<Long>,
        surveyLogic: SurveyPointMultipleLogic
    ): Boolean =
        when (surveyLogic.condition) {
            // Both sides are sorted before comparing, so order is ignored but duplicates count.
            // [2,1] equals [1,2], but [1,1,2] does not equal [1,2]. An empty answer list never
            // matches, even against empty values.
            SurveyLogicMultipleCondition.IS_EXACTLY ->
                answerIds.isNotEmpty() && answerIds.sorted() == surveyLogic.values.sorted()
            // Empty values are rejected here because containsAll of an empty list would be true
            // for every answer.
            SurveyLogicMultipleCondition.INCLUDES_ALL ->
                surveyLogic.values.isNotEmpty() && answerIds.containsAll(surveyLogic.values)
            SurveyLogicMultipleCondition.INCLUDES_ANY ->
                answerIds.isNotEmpty() && answerIds.any { surveyLogic.values.contains(it) }
            // An empty answer list is false, so skipping the question does not count as excluding
            // every value.
            SurveyLogicMultipleCondition.DOES_NOT_INCLUDE_ANY ->
                answerIds.isNotEmpty() && answerIds.none { surveyLogic.values.contains(it) }
            SurveyLogicMultipleCondition.HAS_ANY_VALUE -> true
            null -> false
        }

    override fun getFormQuestionNextPointId(
        answers: List<Pair<Long, String>>,
        logics: List<SurveyPointFormLogic>
    ): Long? =
        logics.sortedBy { it.orderNumber }.firstOrNull {
            resolveFormLogic(answers, it)
        }?.goTo

    private fun resolveFormLogic(
        answers: List<Pair<Long, String>>,
        surveyLogic: SurveyPointFormLogic
    ): Boolean =
        when (surveyLogic.logicOperator) {
            // OR over an empty groups list is false. AND guards the empty list explicitly so that
            // it does not become vacuously true.
            SurveyLogicOperator.OR ->
                surveyLogic.groups.any { resolveFormGroup(answers, it) }
            SurveyLogicOperator.AND ->
                surveyLogic.groups.isNotEmpty() && surveyLogic.groups.all {
                    resolveFormGroup(answers, it)
                }
            null -> false
        }

    private fun resolveFormGroup(
        answers: List<Pair<Long, String>>,
        group: SurveyLogicFormGroup
    ): Boolean =
        when (group.condition) {
            // The condition is chosen per group, so one rule can mix filled, not-filled and
            // any-value groups.
            SurveyLogicFormCondition.IS_FILLED_IN -> resolveIsFilledInFormLogic(answers, group)
            SurveyLogicFormCondition.IS_NOT_FILLED_IN -> resolveIsNotFilledInFormLogic(
                answers,
                group
            )
            SurveyLogicFormCondition.HAS_ANY_VALUE -> resolveHasAnyValueFormLogic(answers, group)
            null -> false
        }

    /**
     * Each field is looked up by the first answer pair whose id matches it. A field with no pair
     * at all is neither filled in here nor not filled in in the next method, so both checks are
     * false for it.
     */
    private fun resolveIsFilledInFormLogic(
        answers: List<Pair<Long, String>>,
        group: SurveyLogicFormGroup
    ): Boolean =
        when (group.fieldOperator) {
            SurveyLogicOperator.OR -> group.fields.any { fieldId ->
                answers.firstOrNull { it.first == fieldId }?.second?.isNotBlank() == true
            }
            SurveyLogicOperator.AND -> group.fields.isNotEmpty() && group.fields.all { fieldId ->
                answers.firstOrNull { it.first == fieldId }?.second?.isNotBlank() == true
            }
            null -> false
        }

    private fun resolveIsNotFilledInFormLogic(
        answers: List<Pair<Long, String>>,
        group: SurveyLogicFormGroup
    ): Boolean =
        when (group.fieldOperator) {
            // This is true only when a pair exists and its text is blank. An absent field gives
            // null, and null == true is false.
            SurveyLogicOperator.OR -> group.fields.any { fieldId ->
                answers.firstOrNull { it.first == fieldId }?.second?.isBlank() == true
            }
            SurveyLogicOperator.AND -> group.fields.isNotEmpty() && group.fields.all { fieldId ->
                answers.firstOrNull { it.first == fieldId }?.second?.isBlank() == true
            }
            null -> false
        }

    private fun resolveHasAnyValueFormLogic(
        answers: List<Pair<Long, String>>,
        group: SurveyLogicFormGroup
    ): Boolean =
        when {
            // A group containing ANY_FIELD_ID matches regardless of the given answers.
            group.fields.any { it == ANY_FIELD_ID } -> true
            else -> when (group.fieldOperator) {
                // Here it is enough that a pair is present, even one with blank text. This differs
                // from IS_FILLED_IN, which also requires non-blank text.
                SurveyLogicOperator.OR -> group.fields.any { fieldId ->
                    answers.any { it.first == fieldId }
                }
                SurveyLogicOperator.AND -> group.fields.isNotEmpty() && group.fields.all { fieldId ->
                    answers.any { it.first == fieldId }
                }
                null -> false
            }
        }

    /**
     * compareValues puts null order numbers before non-null ones. Otherwise this matches the
     * sortedBy ordering of the other methods, and find returns the first rule that isSatisfiedBy
     * accepts.
     */
    override fun getMatrixQuestionNextPointId(
        answer: Map<Long, Long?>,
        logics: List<SurveyPointMatrixLogic>
    ): Long? =
        logics.sortedWith { first: SurveyPointMatrixLogic, second: SurveyPointMatrixLogic ->
            compareValues(first.orderNumber, second.orderNumber)
        }.find { it.isSatisfiedBy(answer) }?.goTo

    /**
     * Both constants use -1L. When a form group lists ANY_FIELD_ID among its fields, the group
     * matches without looking at the answers.
     */
    companion object {
        const val ALL_ANSWER_CHOICES_ID = -1L
        const val ANY_FIELD_ID = -1L
    }
}
