/*
 * Renders the score options in one row, each labelled only with its value. Colours and selection
 * are left to BaseNpsAdapter.bindItem.
 */
package com.talsano.surveys.presentation.nps.micro.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

/**
 * The scores 0 to 10 in one row.
 */
internal class NpsHorizontalAdapter(colorScheme: MicroColorScheme) : BaseNpsAdapter<RecyclerView.ViewHolder>(colorScheme) {

    /**
     * The item layout's root must be a TextView, because onBindViewHolder casts it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_micro_nps, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Options come from the base adapter, in its order.
        val option = getItems()[position]
        bindItem(holder.itemView as TextView, option, option.value.toString())
    }
}
