/*
 * Ties each selection control, radio or checkbox, to its drawable resource.
 */
package com.talsano.surveys.entities.attributes

import androidx.annotation.DrawableRes
import com.talsano.surveys.R

enum class MicroTalsanoSelectionType(@DrawableRes val drawableRes: Int) {
    Radio(R.drawable.talsano_micro_radio),
    Checkbox(R.drawable.talsano_micro_checkbox)
}
