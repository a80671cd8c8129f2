package dk.dr.nyheder.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import dk.dr.drnyheder.R

import news.client.core.ui.items.SettingsItem

/**
 * A switch row for each item. The items are the caller's and are changed in place: a tap on the row
 * toggles its switch, and the switch writes the item's checked state before telling the listener.
 */
class SettingsAdapter(val items: List<SettingsItem>, private val listener: Listener?) :
        RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {

    interface Listener {
        fun onItemToggled(item: SettingsItem)
        fun onHeadlineClicked(item: SettingsItem)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.settingsTextView)
        val switchView: SwitchCompat = itemView.findViewById(R.id.settingsSwitch)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_settings, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.isEnabled = item.enabled
        holder.textView.isEnabled = item.enabled
        holder.textView.text = item.title
        holder.switchView.setOnCheckedChangeListener(null)
        holder.switchView.isChecked = item.isChecked
        holder.switchView.isEnabled = item.enabled
        holder.switchView.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
            listener?.onItemToggled(item)
        }
        holder.itemView.setOnClickListener { holder.switchView.toggle() }
    }

    /** Lets every item be changed, or none; the rows are drawn again. */
    fun setItemsEnabled(enabled: Boolean) {
        items.forEach { it.enabled = enabled }
        notifyDataSetChanged()
    }
}
