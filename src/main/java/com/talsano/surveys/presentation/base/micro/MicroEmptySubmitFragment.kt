/*
 * Micro submit fragment whose only override, applyColorScheme, does nothing, so color schemes have
 * no effect here.
 */
package com.talsano.surveys.presentation.base.micro

import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.SubmitFragment

internal class MicroEmptySubmitFragment : SubmitFragment<MicroColorScheme>() {
    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        // ignore
    }
}
