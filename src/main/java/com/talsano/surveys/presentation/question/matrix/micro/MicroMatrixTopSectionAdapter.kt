/*
 * Supplies the single header item above the matrix rows, showing the question's introduction and
 * title.
 */
package com.talsano.surveys.presentation.question.matrix.micro

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

class MicroMatrixTopSectionAdapter(
    private val surveyPointIntroduction: String,
    private val surveyPointTitle: String,
    private val colorScheme: MicroColorScheme,
) : RecyclerView.Adapter<MicroMatrixTopSectionViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MicroMatrixTopSectionViewHolder =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_micro_matrix_top_section, parent, false)
            .let { MicroMatrixTopSectionViewHolder(it, colorScheme) }

    override fun onBindViewHolder(
        holder: MicroMatrixTopSectionViewHolder,
        position: Int,
    ) {
        holder.bind(surveyPointIntroduction, surveyPointTitle)
    }

    /**
     * There is always exactly one item, whatever the text. Binding always passes the same
     * introduction and title, so rebinding that one position repeats the same content.
     */
    override fun getItemCount(): Int = ITEM_COUNT

    companion object {
        const val ITEM_COUNT = 1
    }
}
