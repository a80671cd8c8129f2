/*
 * Callback base for survey lifecycle events; every method has an empty body, so a subclass
 * overrides only the events it needs. Each event also has a deprecated overload that takes plain
 * ids instead of an event object.
 */
package com.talsano.surveys

open class TalsanoEventListener {
    open fun onSurveyDisplayed(event: SurveyDisplayedEvent) { }
    open fun onQuestionAnswered(event: QuestionAnsweredEvent) { }
    open fun onSurveyClosed(event: SurveyClosedEvent) { }
    open fun onSurveyCompleted(event: SurveyCompletedEvent) { }

    @Deprecated("Use onSurveyDisplayed(SurveyDisplayedEvent) instead")
    open fun onSurveyDisplayed(surveyId: String) { }

    @Deprecated("Use onQuestionAnswered(QuestionAnsweredEvent) instead")
    open fun onQuestionAnswered(surveyId: String, questionId: Long, answer: TalsanoAnswer) { }

    @Deprecated("Use onSurveyClosed(SurveyClosedEvent) instead")
    open fun onSurveyClosed(surveyId: String) { }

    @Deprecated("Use onSurveyCompleted(SurveyCompletedEvent) instead")
    open fun onSurveyCompleted(surveyId: String) { }
}
