/*
 * Draws a horizontal progress bar from two weighted children of a LinearLayout, a coloured bar
 * followed by an empty spacer. With a weight sum of 100, the bar's weight is the progress and the
 * spacer gets the rest, so the widths follow the percentage without manual measuring. The colour
 * comes from the barColor attribute and falls back to colorAccent.
 */
package dk.dr.nyheder.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.core.content.res.ResourcesCompat;

import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;

public class WebProgressBar extends LinearLayout {

    /**
     * Child at index 0, whose layout weight equals the current progress.
     */
    private View barView;
    private Space spacer;

    private int barColor;

    public WebProgressBar(Context context) {
        super(context);
        init(null, 0);
    }

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WebProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Both children are created before setBarColor so the colour reaches barView, and setProgress
     * runs after the addView calls because it reads the LayoutParams that those calls create.
     */
    private void init(AttributeSet attrs, int defStyle) {

        Meldelio.evaluateEvent(this, "init", new Object[] {attrs, new Integer(defStyle)});
        this.barView = new View(getContext());
        this.spacer = new Space(getContext());

        int defaultBarColor = ResourcesCompat.getColor(getResources(), R.color.colorAccent, null);
        // Load attributes: index 0 is the bar color
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, dk.dr.nyheder.R.styleable.WebProgressBar, defStyle, 0);

        int barColor = a.getColor(
                dk.dr.nyheder.R.styleable.WebProgressBar_barColor,
                defaultBarColor
        );

        a.recycle();
        setBarColor(barColor);
        setOrientation(HORIZONTAL);
        // Width 0 and MATCH_PARENT height, so the weight alone decides each child's width.
        addView(this.barView, 0, LayoutParams.MATCH_PARENT);
        addView(spacer, 0, LayoutParams.MATCH_PARENT);
        // Example: setProgress(30) gives the bar weight 30 and the spacer weight 70, so the bar
        // fills 30% of the width.
        setWeightSum(100);
        setProgress(0);
    }

    public int getBarColor() {
        Meldelio.evaluateEvent(this, "getBarColor", null);
        return this.barColor;
    }

    public void setBarColor(int color) {
        Meldelio.evaluateEvent(this, "setBarColor", new Object[] {new Integer(color)});
        this.barColor = color;
        if (this.barView != null) {
            this.barView.setBackgroundColor(color);
        }
    }

    /**
     * @param progress Value between 0 and 100 (inclusive)
     */
    public void setProgress(int progress) {
        // Values outside 0 to 100 are not clamped; 120 gives the spacer a weight of -20.
        Meldelio.evaluateEvent(this, "setProgress", new Object[] {new Integer(progress)});
        LinearLayout.LayoutParams layoutParams = (LayoutParams) this.barView.getLayoutParams();
        layoutParams.weight = progress;
        this.barView.setLayoutParams(layoutParams);

        // setLayoutParams is called again on each child so that the changed weight makes the
        // layout update.
        layoutParams = (LayoutParams) this.spacer.getLayoutParams();
        layoutParams.weight = 100 - progress;
        this.spacer.setLayoutParams(layoutParams);
    }
}
