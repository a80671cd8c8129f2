/*
 * Survey type identifiers checked by lint. The values are capitalized class-style names, not
 * snake_case.
 */
package com.talsano.surveys.surveys;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({SurveyType.NPS, SurveyType.CTA, SurveyType.QUESTION, SurveyType.FORM})
public @interface SurveyType {
    String NPS = "SurveyNps";
    String CTA = "SurveyCta";
    String QUESTION = "SurveyQuestion";
    String FORM = "SurveyForm";
}
