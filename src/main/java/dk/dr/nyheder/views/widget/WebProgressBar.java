/*
 * Draws a horizontal progress bar as two weighted children, a colored bar and an empty space,
 * whose weights always add up to the weight sum of 100. The constructor reads the bar color from
 * XML, falling back to the accent color, adds both children at zero width and starts at 0
 * progress. setProgress then splits the width by reassigning the two weights.
 */
package dk.dr.nyheder.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.core.content.res.ResourcesCompat;

import com.meldelio.R;

import app.news.core.Styleable;

public class WebProgressBar extends LinearLayout {
    /**
     * Created in field initializers, which run before the constructor body, so both views exist
     * when setBarColor and addView are called.
     */
    public View barView = new View(getContext());
    public Space spaceView = new Space(getContext());
    public int barColor;

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int colorAccent = ResourcesCompat.getColor(getResources(), R.color.colorAccent, null);
        final TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.WEB_PROGRESS_BAR, 0, 0);
        int color = a.getColor(R.styleable.WebProgressBar_barColor, colorAccent);
        a.recycle();

        setBarColor(color);
        setOrientation(HORIZONTAL);
        // addView(child, width, height): both children start 0 wide, the bar first and the space
        // second in the row.
        addView(barView, 0, LayoutParams.MATCH_PARENT);
        addView(spaceView, 0, LayoutParams.MATCH_PARENT);
        // With both children 0 wide, the whole width is shared out by weight against this sum of
        // 100.
        setWeightSum(100);
        setProgress(0);
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        if (barView != null){ // TODO, get rid of this somehow
            barView.setBackgroundColor(this.barColor);
        }
    }

    /**
     * Progress is a percentage of the width: 30 gives the bar weight 30 and the space 70, so the
     * bar fills 30 percent. Values are not clamped, so callers keep them within 0 to 100.
     */
    public void setProgress(int progress) {
        LayoutParams barParams = (LayoutParams) barView.getLayoutParams();
        barParams.weight = progress;
        barView.setLayoutParams(barParams);

        LayoutParams spaceParams = (LayoutParams) spaceView.getLayoutParams();
        spaceParams.weight = 100 - progress;
        spaceView.setLayoutParams(spaceParams);
    }
}
