/*
 * Keeps each survey point's UI Bundle in memory, keyed by point id, so a point's view state can be
 * restored later.
 */
package com.talsano.surveys.presentation.base

import android.os.Bundle

internal class SurveyViewModel : BaseViewModel() {

    private val surveyPointUiState: MutableMap<Long, Bundle> = mutableMapOf()

    fun savePointState(pointId: Long, state: Bundle) {
        // Saving again for the same id replaces the earlier Bundle.
        surveyPointUiState[pointId] = state
    }

    fun restorePointState(pointId: Long): Bundle? {
        // Returns null for a point never saved.
        return surveyPointUiState[pointId]
    }
}
