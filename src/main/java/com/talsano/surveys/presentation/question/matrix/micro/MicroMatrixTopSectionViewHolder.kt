/*
 * Holds the matrix question's introduction and title views; colours are applied once at creation
 * and text on every bind.
 */
package com.talsano.surveys.presentation.question.matrix.micro

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.utils.extensions.setHtmlTextColor
import com.talsano.surveys.utils.extensions.setHtmlTextOrHide

class MicroMatrixTopSectionViewHolder(
    itemView: View,
    private val colorScheme: MicroColorScheme,
) : RecyclerView.ViewHolder(itemView) {

    private val introductionTextView: TextView =
        itemView.findViewById(R.id.item_micro_matrix_top_section_introduction)
    private val titleTextView: TextView =
        itemView.findViewById(R.id.item_micro_matrix_top_section_title)

    init {
        setupViews()
    }

    /**
     * The colours depend only on the scheme passed at construction, so they are set here rather
     * than in bind, and recycling never changes them.
     */
    private fun setupViews() {
        titleTextView.setHtmlTextColor(colorScheme.question)
        introductionTextView.setHtmlTextColor(colorScheme.question)
    }

    fun bind(
        surveyPointIntroduction: String,
        surveyPointTitle: String,
    ) {
        introductionTextView.setHtmlTextOrHide(surveyPointIntroduction)
        titleTextView.setHtmlTextOrHide(surveyPointTitle)
    }
}
