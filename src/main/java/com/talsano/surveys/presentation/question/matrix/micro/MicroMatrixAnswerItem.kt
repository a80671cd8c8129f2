/*
 * Holds one matrix row with its columns, the chosen column and whether it is expanded, and can be
 * written to and rebuilt from a Parcel. The secondary constructor reads the fields in exactly the
 * order writeToParcel writes them. The private Parcel helpers use the typed read calls on API 33
 * and later and the deprecated ones below it.
 */
package com.talsano.surveys.presentation.question.matrix.micro

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.talsano.surveys.entities.survey.questions.question.matrix.MatrixColumn

class MicroMatrixAnswerItem(
    val id: Long,
    val title: String,
    val columns: List<MatrixColumn>,
    var selectedAnswer: MatrixColumn? = null,
    var isExpanded: Boolean = false,
) : Parcelable {
    /**
     * The title is written as a non-null String, so the !! only fails on a parcel that
     * writeToParcel did not produce.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString()!!,
        source.readColumns(),
        source.readSelectedAnswer(),
        source.readByte() != 0.toByte(),
    )

    override fun describeContents() = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeList(columns)
        // A null selected answer is written as a null parcelable and read back as null.
        dest.writeParcelable(selectedAnswer, flags)
        dest.writeByte((if (isExpanded) 1 else 0).toByte())
    }

    /**
     * Columns take no part in equality or hashing. Two rows with the same id, title, answer and
     * expansion are equal whatever their columns, and the adapter's indexOf lookups rely on this
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MicroMatrixAnswerItem

        if (id != other.id) return false
        if (title != other.title) return false
        if (selectedAnswer != other.selectedAnswer) return false
        if (isExpanded != other.isExpanded) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (selectedAnswer?.hashCode() ?: 0)
        result = 31 * result + isExpanded.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<MicroMatrixAnswerItem> {
        override fun createFromParcel(source: Parcel) = MicroMatrixAnswerItem(source)

        override fun newArray(size: Int) = arrayOfNulls<MicroMatrixAnswerItem>(size)

        private fun Parcel.readColumns() = mutableListOf<MatrixColumn>().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this@readColumns.readList(this, MatrixColumn::class.java.classLoader, MatrixColumn::class.java)
            } else {
                @Suppress("DEPRECATION")
                this@readColumns.readList(this, MatrixColumn::class.java.classLoader)
            }
        }

        private fun Parcel.readSelectedAnswer(): MatrixColumn? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this@readSelectedAnswer.readParcelable(MatrixColumn::class.java.classLoader, MatrixColumn::class.java)
            } else {
                @Suppress("DEPRECATION")
                this@readSelectedAnswer.readParcelable(MatrixColumn::class.java.classLoader)
            }
    }
}
