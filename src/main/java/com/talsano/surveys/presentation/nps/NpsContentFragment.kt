/*
 * Common base type for NPS question fragments, typed by the color scheme they apply.
 */
package com.talsano.surveys.presentation.nps

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.ContentFragment

internal abstract class NpsContentFragment<T : ColorScheme>: ContentFragment<T>()
