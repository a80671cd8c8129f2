/*
 * The allowed shapes for rating questions: hearts, stars or thumbs. They are enforced by lint
 * through StringDef.
 */
package com.talsano.surveys.surveys;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({QuestionRatingShapeType.HEARTS, QuestionRatingShapeType.STARS, QuestionRatingShapeType.THUMBS})
public @interface QuestionRatingShapeType {
    String HEARTS = "hearts";
    String STARS = "stars";
    String THUMBS = "thumbs";
}
