/*
 * Static entry points for styling micro buttons. One returns the ripple background built from the
 * scheme. The other returns a text color list whose enabled color contrasts with the button color
 * and whose disabled color is that same color at the disabled-text opacity.
 */
package com.talsano.surveys.presentation.theming.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.talsano.surveys.entities.colors.MicroColorControlOpacity;
import com.talsano.surveys.entities.survey.theme.MicroColorScheme;
import com.talsano.surveys.presentation.theming.ColorHelper;

public class TalsanoButtonDrawableFactory {
    public static Drawable createMicroButtonDrawable(Context context, MicroColorScheme microColorScheme) {
        return new MicroButtonRippleDrawable(context, microColorScheme);
    }

    public static ColorStateList createMicroButtonTextColorStateList(MicroColorScheme microColorScheme) {
        // The text color comes from the button fill color, so the label stays readable on whatever
        // button color the scheme supplies.
        int buttonTextColor = ColorHelper.INSTANCE.getContrastColor(microColorScheme.getButton());
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };

        // The order matches the states above: the full contrast color when enabled, and a faded
        // copy when disabled.
        int[] colors = new int[]{
                buttonTextColor,
                ColorHelper.INSTANCE.getArgbValue(
                        buttonTextColor,
                        MicroColorControlOpacity.ButtonTextDisabled.getOpacityValue()
                ),
        };
        return new ColorStateList(states, colors);
    }
}
