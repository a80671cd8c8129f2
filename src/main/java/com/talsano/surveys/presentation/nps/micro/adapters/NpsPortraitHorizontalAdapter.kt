/*
 * Renders each score option as a square cell of itemSize pixels, labelled with its value. Binding
 * goes through BaseNpsAdapter.bindItem.
 */
package com.talsano.surveys.presentation.nps.micro.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

/**
 * The scores as square buttons of itemSize, laid out over two rows.
 */
internal class NpsPortraitHorizontalAdapter(
    colorScheme: MicroColorScheme,
    private val itemSize: Int
) : BaseNpsAdapter<RecyclerView.ViewHolder>(colorScheme) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_micro_nps, parent, false)
        // Overrides the inflated width and height with itemSize, in pixels as layout params use.
        // Every cell is then the same square, whatever the item layout declares.
        view.layoutParams = view.layoutParams.apply {
            width = itemSize
            height = itemSize
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val option = getItems()[position]
        // The label is only the value, as in the one-row adapter.
        bindItem(holder.itemView as TextView, option, option.value.toString())
    }
}
