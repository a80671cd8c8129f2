/*
 * Builds the survey's themed fragments by checking one mutable theme field. setTheme must be
 * called before any create method. While the theme is null or anything other than MICRO, every
 * create method throws IllegalArgumentException. With MICRO, each question kind maps to its Micro
 * fragment, most of them built through newInstance with the given survey point. The submit area
 * goes through a private helper that picks one of four variants from the config. clearTheme puts
 * the field back to null, so later create calls throw again until a theme is set.
 */
package com.talsano.surveys.presentation.design

import com.talsano.surveys.entities.survey.SurveyMessages
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.entities.survey.theme.ThemeType
import com.talsano.surveys.presentation.base.SubmitFragment
import com.talsano.surveys.presentation.base.SubmitFragmentConfig
import com.talsano.surveys.presentation.base.SurveyPointFragment
import com.talsano.surveys.presentation.base.micro.MicroDefaultSubmitFragment
import com.talsano.surveys.presentation.base.micro.MicroEmptySubmitFragment
import com.talsano.surveys.presentation.base.micro.MicroNavigationSubmitFragment
import com.talsano.surveys.presentation.base.micro.MicroSurveyPointNestedScrollFragment
import com.talsano.surveys.presentation.base.micro.MicroSurveyPointNoNestedScrollFragment
import com.talsano.surveys.presentation.base.micro.NavigationSubmitFragmentArgs
import com.talsano.surveys.presentation.cta.CtaContentFragment
import com.talsano.surveys.presentation.cta.MicroCtaSubmitFragment
import com.talsano.surveys.presentation.cta.MicroEmptyCtaContentFragment
import com.talsano.surveys.presentation.form.FormFragment
import com.talsano.surveys.presentation.form.micro.MicroFormFragment
import com.talsano.surveys.presentation.nps.NpsContentFragment
import com.talsano.surveys.presentation.nps.micro.MicroNpsContentFragment
import com.talsano.surveys.presentation.question.csat.CsatContentFragment
import com.talsano.surveys.presentation.question.csat.micro.MicroCsatContentFragment
import com.talsano.surveys.presentation.question.date.QuestionDateFragment
import com.talsano.surveys.presentation.question.date.micro.MicroQuestionDateFragment
import com.talsano.surveys.presentation.question.matrix.QuestionMatrixFragment
import com.talsano.surveys.presentation.question.matrix.micro.MicroQuestionMatrixFragment
import com.talsano.surveys.presentation.question.multiple.QuestionMultipleFragment
import com.talsano.surveys.presentation.question.multiple.micro.MicroQuestionMultipleFragment
import com.talsano.surveys.presentation.question.numerical.NumericalContentFragment
import com.talsano.surveys.presentation.question.numerical.micro.MicroNumericalContentFragment
import com.talsano.surveys.presentation.question.shape.ShapeContentFragment
import com.talsano.surveys.presentation.question.shape.micro.MicroShapeContentFragment
import com.talsano.surveys.presentation.question.single.QuestionSingleFragment
import com.talsano.surveys.presentation.question.single.micro.MicroQuestionSingleFragment
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleContentFragment
import com.talsano.surveys.presentation.question.smileyscale.micro.MicroSmileyScaleContentFragment
import com.talsano.surveys.presentation.question.text.QuestionTextFragment
import com.talsano.surveys.presentation.question.text.micro.MicroQuestionTextFragment
import com.talsano.surveys.surveys.QuestionSurveyAnswerType
import com.talsano.surveys.surveys.SurveyType

internal class DisplayDesignEngineImpl : DisplayDesignEngine {

    /**
     * Any caller can read this, but only setTheme and clearTheme change it. A null value means no
     * theme, and every create method then falls into its throwing branch.
     */
    var currentTheme: ThemeType? = null
        private set

    /**
     * The answer type is compared by string equality. Only MATRIX gets the container without
     * nested scrolling. Every other string, including an unknown one, gets the nested-scroll
     * container.
     */
    override fun createSurveyPointFragment(answerType: String): SurveyPointFragment<out ColorScheme> {
        // The when runs on a nullable enum, so a null theme is caught by the else branch just like
        // any non-MICRO theme.
        return when (currentTheme) {
            ThemeType.MICRO -> if (answerType == QuestionSurveyAnswerType.MATRIX) {
                MicroSurveyPointNoNestedScrollFragment()
            } else {
                MicroSurveyPointNestedScrollFragment()
            }

            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * This method and the question factories that follow share one pattern. Under MICRO they hand
     * the survey point to the matching Micro fragment's newInstance; otherwise they throw with the
     * current theme in the message.
     */
    override fun createSingleQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint): QuestionSingleFragment<out ColorScheme> {
        return when (currentTheme) {
            ThemeType.MICRO -> MicroQuestionSingleFragment.newInstance(surveyPoint)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    override fun createMultipleQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint): QuestionMultipleFragment<out ColorScheme> {
        return when (currentTheme) {
            ThemeType.MICRO -> MicroQuestionMultipleFragment.newInstance(surveyPoint)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * The CTA content takes no survey point and under MICRO is always the empty Micro fragment.
     */
    override fun createCtaContentFragment(): CtaContentFragment<out ColorScheme> {
        return when (currentTheme) {
            ThemeType.MICRO -> MicroEmptyCtaContentFragment()
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    override fun createTextQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint): QuestionTextFragment<out ColorScheme> {
        return when (currentTheme) {
            ThemeType.MICRO -> MicroQuestionTextFragment.newInstance(surveyPoint)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    override fun createSmileyScaleContentFragment(surveyPoint: SurveyQuestionSurveyPoint): SmileyScaleContentFragment<out ColorScheme> {
        return when (currentTheme) {
            ThemeType.MICRO -> MicroSmileyScaleContentFragment.newInstance(surveyPoint)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * Form points are a separate type, SurveyFormSurveyPoint, unlike the question factories that
     * take SurveyQuestionSurveyPoint.
     */
    override fun createFormFragment(surveyPoint: SurveyFormSurveyPoint): FormFragment<out ColorScheme> {
        return when (currentTheme) {
            ThemeType.MICRO -> MicroFormFragment.newInstance(surveyPoint)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    override fun createDateFragment(surveyPoint: SurveyQuestionSurveyPoint): QuestionDateFragment<out ColorScheme> {
        return when (currentTheme) {
            ThemeType.MICRO -> MicroQuestionDateFragment.newInstance(surveyPoint)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * NPS uses its own point type, SurveyNpsSurveyPoint, which is passed through unchanged.
     */
    override fun createNpsContentFragment(surveyPoint: SurveyNpsSurveyPoint): NpsContentFragment<out ColorScheme> {
        return when (currentTheme) {
            ThemeType.MICRO -> MicroNpsContentFragment.newInstance(surveyPoint)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    override fun createCsatContentFragment(surveyPoint: SurveyQuestionSurveyPoint): CsatContentFragment<out ColorScheme> {
        return when (currentTheme) {
            ThemeType.MICRO -> MicroCsatContentFragment.newInstance(surveyPoint)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    override fun createNumericalContentFragment(surveyPoint: SurveyQuestionSurveyPoint): NumericalContentFragment<out ColorScheme> {
        return when (currentTheme) {
            ThemeType.MICRO -> MicroNumericalContentFragment.newInstance(surveyPoint)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    override fun createShapeContentFragment(surveyPoint: SurveyQuestionSurveyPoint): ShapeContentFragment<out ColorScheme> {
        return when (currentTheme) {
            ThemeType.MICRO -> MicroShapeContentFragment.newInstance(surveyPoint)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * The two recalled strings are passed as given, together with the point, to the Micro matrix
     * fragment. This method does not check or change them.
     */
    override fun createMatrixQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint, introductionAfterRecalling: String, titleAfterRecalling: String): QuestionMatrixFragment<out ColorScheme> {
        return when (currentTheme) {
            ThemeType.MICRO -> MicroQuestionMatrixFragment.newInstance(surveyPoint, introductionAfterRecalling, titleAfterRecalling)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * Only the theme is checked here. The choice of submit variant is left to the theme-specific
     * helper.
     */
    override fun createSubmitFragment(
        surveyPoint: SurveyPoint,
        config: SubmitFragmentConfig
    ): SubmitFragment<out ColorScheme> {
        return when (currentTheme) {
            ThemeType.MICRO -> createMicroSubmitFragment(surveyPoint, config)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * The branches are tried in order and the first match wins. For example, with navigation
     * buttons on, isFirstQuestionForFirstTime true, isSubmitEmpty false and a CTA point, the first
     * test fails and the second fails, so the CTA fragment is returned.
     */
    private fun createMicroSubmitFragment(
        surveyPoint: SurveyPoint,
        config: SubmitFragmentConfig
    ): SubmitFragment<MicroColorScheme> {
        // Navigation buttons win unless this is the first question shown for the first time. A
        // null surveyMessages is replaced with a default SurveyMessages(), so the navigation args
        // always get a value.
        return if (config.hasNavigationButtons && !config.isFirstQuestionForFirstTime) {
            MicroNavigationSubmitFragment.newInstance(
                NavigationSubmitFragmentArgs(
                    surveyPoint = surveyPoint,
                    isFirstSurveyPoint = config.isFirstSurveyPoint,
                    surveyMessages = config.surveyMessages ?: SurveyMessages(),
                    hideFooter = config.hideFooter
                )
            )
        } else if (config.submitButtonConfig.isSubmitEmpty) {
            // This test comes before the CTA test, so a CTA point whose submit config is empty
            // still gets the empty fragment.
            MicroEmptySubmitFragment()
        } else if (surveyPoint.type == SurveyType.CTA) {
            // A point whose type is CTA must also be a SurveyCtaSurveyPoint, or the cast throws
            // ClassCastException. submitText becomes null when surveyMessages is null.
            MicroCtaSubmitFragment.newInstance(
                surveyPoint as SurveyCtaSurveyPoint,
                config.surveyMessages?.submitText,
                config.hideFooter
            )
        } else {
            // This is the fallback for every remaining case. It passes the validation type from
            // the submit config, and it passes a null submitText when no messages are set.
            MicroDefaultSubmitFragment.newInstance(
                config.surveyMessages?.submitText,
                config.hideFooter,
                config.submitButtonConfig.validationType
            )
        }
    }

    /**
     * After this call, every create method throws until setTheme is called again.
     */
    override fun clearTheme() {
        currentTheme = null
    }

    /**
     * The new theme replaces any earlier one and applies to every later create call.
     */
    override fun setTheme(themeType: ThemeType) {
        currentTheme = themeType
    }
}
