/*
 * Renders each score option on its own full-width line, labelled by value. The first option gets
 * the left text added, and the last gets the right text.
 */
package com.talsano.surveys.presentation.nps.micro.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

/**
 * One score per line; the lowest and highest carry the texts of their ends.
 */
internal class NpsVerticalAdapter(
    colorScheme: MicroColorScheme,
    private val settings: SurveyNpsPointSettings?
) : BaseNpsAdapter<RecyclerView.ViewHolder>(colorScheme) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_micro_nps, parent, false)
        // Only the width changes, to fill the list; the height stays as the item layout sets it.
        view.layoutParams = view.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val option = getItems()[position]
        // Options are matched against the first and last by equality. With a single option, it
        // counts as first and gets only the left text.
        val endText = when (option) {
            getItems().first() -> settings?.textOnTheLeft
            getItems().last() -> settings?.textOnTheRight
            else -> null
        }
        bindItem(holder.itemView as TextView, option, label(option, endText))
    }

    /**
     * Value 0 with left text Not likely gives "0 - Not likely". A null or blank end text leaves
     * just the value.
     */
    private fun label(option: TalsanoNpsAnswerOption, endText: String?) =
        if (endText.isNullOrBlank()) option.value.toString() else "${option.value} - $endText"
}
