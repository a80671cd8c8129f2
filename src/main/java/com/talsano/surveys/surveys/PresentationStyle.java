/*
 * The allowed presentation styles for a survey, dialog or fullscreen, checked by lint only.
 */
package com.talsano.surveys.surveys;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({PresentationStyle.DIALOG, PresentationStyle.FULLSCREEN})
public @interface PresentationStyle {
    String DIALOG = "dialog";
    String FULLSCREEN = "fullscreen";
}
