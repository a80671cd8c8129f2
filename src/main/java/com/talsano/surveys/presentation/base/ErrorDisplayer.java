/*
 * A callback that shows an error text in a given Android context.
 */
package com.talsano.surveys.presentation.base;

import android.content.Context;

public interface ErrorDisplayer {
    void displayError(Context context, String text);
}
