/*
 * Supplies wheel labels to a RecyclerView, one text row per string. Every row's text is colored
 * with the answer color from the color scheme given at construction.
 */
package com.talsano.surveys.presentation.question.date.micro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

internal class MicroWheelPickerAdapter(
    private val colorScheme: MicroColorScheme
) : RecyclerView.Adapter<MicroWheelPickerAdapter.WheelVH>() {

    /**
     * Exposed so the wheel view can look up items by position and find a value's index.
     */
    var data: List<String> = listOf()
        private set

    fun setData(value: List<String>) {
        // Copies the list, so later changes to the caller's list do not reach the adapter. It then
        // rebinds every row.
        data = ArrayList(value)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WheelVH =
        WheelVH(LayoutInflater.from(parent.context).inflate(R.layout.item_micro_wheel, parent, false))

    override fun onBindViewHolder(holder: WheelVH, position: Int) = holder.onBind(data[position])

    override fun getItemCount(): Int = data.size

    inner class WheelVH(view: View) : RecyclerView.ViewHolder(view) {
        private val labelTextView: TextView = itemView.findViewById(R.id.item_micro_wheel_label)

        init {
            // The color is set once when the row is created, since the adapter's scheme never
            // changes.
            labelTextView.setTextColor(colorScheme.answer)
        }

        fun onBind(item: String) {
            labelTextView.text = item
        }
    }
}
