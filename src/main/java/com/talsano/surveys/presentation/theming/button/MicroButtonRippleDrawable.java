/*
 * Builds the rounded button background for the micro color scheme as a ripple. The ripple color
 * and the fill both come from one enabled/disabled color list: the scheme's button color when
 * enabled, and that color at the disabled opacity otherwise. An opaque mask with the same rounded
 * rectangle keeps the ripple inside the button's corners.
 */
package com.talsano.surveys.presentation.theming.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

import com.talsano.surveys.R;
import com.talsano.surveys.entities.colors.MicroColorControlOpacity;
import com.talsano.surveys.entities.survey.theme.MicroColorScheme;
import com.talsano.surveys.presentation.theming.ColorHelper;

public class MicroButtonRippleDrawable extends RippleDrawable {
    public MicroButtonRippleDrawable(Context context, MicroColorScheme microColorScheme) {
        // The superclass needs its arguments before anything else runs, so each one is built by a
        // static helper.
        super(
                createColorStateList(microColorScheme),
                createContentDrawable(context, microColorScheme),
                createMaskDrawable(context)
        );
    }

    /**
     * ColorStateList picks the first spec that matches, so the enabled spec comes first. A negated
     * attribute matches views without that state.
     */
    private static ColorStateList createColorStateList(MicroColorScheme microColorScheme) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };

        // Index 0 pairs with the enabled spec and index 1 with the disabled spec, so the two
        // arrays must stay in the same order.
        int[] colors = new int[]{
                microColorScheme.getButton(),
                ColorHelper.INSTANCE.getArgbValue(
                        microColorScheme.getButton(),
                        MicroColorControlOpacity.ButtonDisabled.getOpacityValue()
                ),
        };
        return new ColorStateList(states, colors);
    }

    private static Drawable createContentDrawable(Context context, MicroColorScheme microColorScheme) {
        final GradientDrawable buttonShape = createButtonShape(context);
        // The fill uses the same state list as the ripple, so the background also fades to the
        // disabled opacity when the button is disabled.
        buttonShape.setColor(createColorStateList(microColorScheme));
        return buttonShape;
    }

    private static Drawable createMaskDrawable(Context context) {
        final GradientDrawable buttonShape = createButtonShape(context);
        // Only the mask's opaque area matters to the ripple, so solid black simply marks the full
        // rounded shape.
        buttonShape.setColor(Color.BLACK);
        return buttonShape;
    }

    private static GradientDrawable createButtonShape(Context context) {
        GradientDrawable buttonShape = new GradientDrawable();
        buttonShape.setShape(GradientDrawable.RECTANGLE);
        // The content and the mask both call this helper, so they share the same radius from the
        // dimension resource.
        buttonShape.setCornerRadius(context.getResources().getDimension(R.dimen.talsano_micro_button_radius));
        return buttonShape;
    }
}
