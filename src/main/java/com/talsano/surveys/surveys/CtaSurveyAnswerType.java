/*
 * String constants for call-to-action answer types. Close, next and link are tied to StringDef so
 * lint can check the values; with SOURCE retention the annotation is dropped after compilation.
 */
package com.talsano.surveys.surveys;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({CtaSurveyAnswerType.BUTTON_CLOSE, CtaSurveyAnswerType.BUTTON_NEXT, CtaSurveyAnswerType.BUTTON_LINK})
public @interface CtaSurveyAnswerType {
    String BUTTON_CLOSE = "button_close";
    String BUTTON_NEXT = "button_next";
    String BUTTON_LINK = "button_link";
}
