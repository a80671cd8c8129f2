/*
 * WebView that reports each change of scroll position to one optional listener once the superclass
 * has handled it. Only one listener is kept: setting another replaces it, and passing null stops
 * the callbacks.
 */
package dk.dr.nyheder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.meldelio.Meldelio;

public class ScrollObservableWebView extends WebView {

    public ScrollObservableWebView(Context context) {
        super(context);
    }

    public ScrollObservableWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScrollObservableWebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Gets the new offsets x and y and the previous offsets oldX and oldY.
     */
    public interface ScrollListener {
        void onScrolled(int x, int y, int oldX, int oldY);
    }

    private ScrollListener scrollListener;

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        Meldelio.evaluateEvent(this, "onScrollChanged", new Object[] {new Integer(x), new Integer(y), new Integer(oldX), new Integer(oldY)});
        // The superclass runs first, so the WebView's own scroll handling is done before the
        // listener sees the offsets.
        super.onScrollChanged(x, y, oldX, oldY);
        if (this.scrollListener != null) {
            this.scrollListener.onScrolled(x, y, oldX, oldY);
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        Meldelio.evaluateEvent(this, "setScrollListener", new Object[] {scrollListener});
        this.scrollListener = scrollListener;
    }
}
