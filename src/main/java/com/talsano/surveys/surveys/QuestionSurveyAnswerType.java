/*
 * Answer-type identifiers for question surveys, limited by lint to the nine listed values. Some
 * constant names differ from their string values, so go by the value when matching data.
 */
package com.talsano.surveys.surveys;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({QuestionSurveyAnswerType.SINGLE, QuestionSurveyAnswerType.MULTIPLE, QuestionSurveyAnswerType.TEXT,
        QuestionSurveyAnswerType.CSAT, QuestionSurveyAnswerType.SMILEY_SCALE, QuestionSurveyAnswerType.SHAPE,
        QuestionSurveyAnswerType.NUMERICAL, QuestionSurveyAnswerType.DATE, QuestionSurveyAnswerType.MATRIX})
public @interface QuestionSurveyAnswerType {
    String SINGLE = "single";
    String MULTIPLE = "multiple";
    String TEXT = "text";
    String CSAT = "csat";
    String SMILEY_SCALE = "smiley_scale";
    // The constant is named SHAPE, but its value is "rating".
    String SHAPE = "rating";
    // The value is "numerical_scale", which is longer than the constant's name.
    String NUMERICAL = "numerical_scale";
    String DATE = "date";
    String MATRIX = "matrix";
}
