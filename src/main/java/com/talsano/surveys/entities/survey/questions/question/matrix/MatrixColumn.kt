/*
 * A matrix scale column whose id is what an answered row holds; it is parcelled in serialized
 * form.
 */
package com.talsano.surveys.entities.survey.questions.question.matrix

import com.talsano.surveys.entities.SerializedParcelable
import com.talsano.surveys.entities.serializedCreator

data class MatrixColumn(
    val id: Long,
    val name: String?
) : SerializedParcelable() {
    companion object CREATOR : android.os.Parcelable.Creator<MatrixColumn> by serializedCreator()
}
