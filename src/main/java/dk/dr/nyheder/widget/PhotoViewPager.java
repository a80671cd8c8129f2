package dk.dr.nyheder.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meldelio.Meldelio;

/**
 * ViewPager that ignores an IllegalArgumentException thrown while intercepting touch events.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Constructor.
     * @param context the context to use.
     */
    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * Constructor.
     * @param context the context to use.
     * @param attrs attributes.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        Meldelio.evaluateEvent(this, "onInterceptTouchEvent", new Object[] {ev});
        // Failures from the superclass during interception are swallowed so a single bad touch
        // does not crash the pager.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Ignored; the event is not intercepted.
        }
        // Reached only when the exception was caught; the event then goes on to the child views.
        return false;
    }
}
