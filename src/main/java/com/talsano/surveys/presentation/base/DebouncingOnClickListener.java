package com.talsano.surveys.presentation.base;

import android.view.View;

/**
 * Takes one click per frame: further clicks are dropped until the main thread has handled the
 * first one, so a double tap does not submit twice.
 */
public abstract class DebouncingOnClickListener implements View.OnClickListener {
    /**
     * Shared by every instance, so one click blocks all debounced listeners until ENABLE_AGAIN
     * runs on the main thread.
     */
    private static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = () -> enabled = true;

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
