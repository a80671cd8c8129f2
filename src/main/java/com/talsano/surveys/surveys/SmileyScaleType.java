/*
 * The five smiley scale levels, from extremely unsatisfied to extremely happy.
 */
package com.talsano.surveys.surveys;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({SmileyScaleType.EXTREMELY_UNSATISFIED, SmileyScaleType.UNSATISFIED, SmileyScaleType.NEUTRAL,
    SmileyScaleType.HAPPY, SmileyScaleType.EXTREMELY_HAPPY})
public @interface SmileyScaleType {
    // Unlike the other string sets here, these values are capitalized and contain spaces, so
    // exact-string comparisons must keep that form.
    String EXTREMELY_UNSATISFIED = "Extremely unsatisfied";
    String UNSATISFIED = "Unsatisfied";
    String NEUTRAL = "Neutral";
    String HAPPY = "Happy";
    String EXTREMELY_HAPPY = "Extremely happy";
}
