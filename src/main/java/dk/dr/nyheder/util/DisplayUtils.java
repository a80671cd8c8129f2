package dk.dr.nyheder.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.meldelio.Meldelio;

/**
 * Helpers for the screen and its soft keyboard.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Scrolls the field to the top of the scroll view when it gets focus, so the keyboard does not cover it.
     */
    public static void scrollOnFocus(final EditText editText, final ScrollView scrollView) {
        Meldelio.evaluateEvent(DisplayUtils.class, "scrollOnFocus", new Object[] {editText, scrollView});
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    scrollView.post(new Runnable() {
                        @Override public void run() {
                            Rect fieldRect = new Rect();
                            editText.getDrawingRect(fieldRect);
                            scrollView.offsetDescendantRectToMyCoords(editText, fieldRect);
                            scrollView.smoothScrollTo(0, fieldRect.top);
                        }
                    });
                }
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        Meldelio.evaluateEvent(DisplayUtils.class, "hideKeyboard", new Object[] {activity});
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public static Point getScreenSize(Activity activity) {
        Meldelio.evaluateEvent(DisplayUtils.class, "getScreenSize", new Object[] {activity});
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
