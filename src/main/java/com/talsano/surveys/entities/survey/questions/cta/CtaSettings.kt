package com.talsano.surveys.entities.survey.questions.cta

import java.io.Serializable

/**
 * What the button of a call-to-action point does, one subclass per CtaSurveyAnswerType value;
 * buttonText replaces the default label.
 */
abstract class CtaSettings(val buttonText: String?) : Serializable

/**
 * The button subclasses differ only by type. Only the link variant carries data beyond buttonText.
 */
class ButtonNextCtaSettings(buttonText: String? = null) : CtaSettings(buttonText)

class ButtonCloseCtaSettings(buttonText: String? = null) : CtaSettings(buttonText)

class ButtonLinkCtaSettings(buttonText: String? = null, val link: String?) : CtaSettings(buttonText)
