/*
 * Each row is inflated from list_item_settings, and bindItem copies one item's title, notice,
 * checked and enabled state onto it. A tap on the row toggles its switch. Every checked change of
 * the switch writes the new state into the item at the holder's position and notifies the optional
 * listener. setItemsAvailable enables or disables all items and rebinds the whole list.
 */
package dk.dr.nyheder.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;

import java.util.List;

import news.client.core.ui.items.SettingsItem;

/**
 * Shows a switch row for each SettingsItem. The list is shared with the caller and is changed in
 * place when switches toggle.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {

    /**
     * Same instance the caller passed in and the one getItems returns, so changes on either side
     * are shared.
     */
    private final List<SettingsItem> items;
    /**
     * Optional; while it is null, switch changes are only stored in the items.
     */
    private SettingChangeListener listener;

    public SettingsAdapter(List<SettingsItem> items) {
        this.items = items;
    }

    @Override public int getItemCount() {
        Meldelio.evaluateEvent(this, "getItemCount", null);
        return items.size();
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Meldelio.evaluateEvent(this, "onCreateViewHolder", new Object[] {parent, new Integer(viewType)});
        return inflateViewHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        Meldelio.evaluateEvent(this, "onBindViewHolder", new Object[] {holder, new Integer(position)});
        bindItem(holder, position);
    }

    /**
     * A non-static inner class so the holder can reach items and listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.settingsItem) View itemRoot;
        @BindView(R.id.settingsTextView) TextView textView;
        @BindView(R.id.settingsNoticeTextView) TextView noticeTextView;
        @BindView(R.id.settingsSwitch) SwitchCompat switchView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Toggling fires settingsSwitchChanged through the checked-change binding, so row taps and
         * switch taps share one path.
         */
        @OnClick(R.id.settingsItem) void itemClicked() {
            Meldelio.evaluateEvent(this, "itemClicked", null);
            switchView.toggle();
        }

        @OnCheckedChanged(R.id.settingsSwitch) void settingsSwitchChanged() {
            Meldelio.evaluateEvent(this, "settingsSwitchChanged", null);
            // NO_POSITION means the holder no longer maps to an item, and then nothing is written
            // or reported.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                SettingsItem item = items.get(position);
                item.setChecked(switchView.isChecked());
                if (listener != null) {
                    listener.onSettingChanged(item);
                }
            }
        }
    }

    public void bindItem(ViewHolder holder, int position) {
        Meldelio.evaluateEvent(this, "onBindViewHolder", new Object[] {holder, new Integer(position)});
        SettingsItem item = items.get(position);
        holder.itemRoot.setEnabled(item.isEnabled());
        // Black for enabled items, grey50 for disabled ones.
        int textColor = item.isEnabled() ? ResourcesCompat.getColor(holder.textView.getResources(), R.color.black, null) : ResourcesCompat.getColor(holder.textView.getResources(), R.color.grey50, null);
        holder.textView.setTextColor(textColor);
        holder.textView.setText(item.getTitle());
        // The notice is hidden when it is null or empty.
        holder.noticeTextView.setVisibility(TextUtils.isEmpty(item.getNotice()) ? View.GONE : View.VISIBLE);
        holder.noticeTextView.setText(item.getNotice());
        holder.switchView.setChecked(item.isChecked());
        // The switch is disabled together with the row, so neither can change a disabled item.
        holder.switchView.setEnabled(item.isEnabled());
    }

    /**
     * For example, false greys out every row and disables every switch. With an empty list, only
     * the refresh happens.
     */
    public void setItemsAvailable(boolean available) {
        Meldelio.evaluateEvent(this, "setItemsAvailable", new Object[] {new Boolean(available)});
        for (SettingsItem item : items) {
            item.setEnabled(available);
        }
        notifyDataSetChanged();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_settings, parent, false);
        return new ViewHolder(itemView);
    }

    public void setSettingChangeListener(SettingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, including states changed by the switches.
     */
    public List<SettingsItem> getItems() {
        Meldelio.evaluateEvent(this, "getItems", null);
        return items;
    }

    /**
     * Receives the item after its checked state has already been updated.
     */
    public interface SettingChangeListener {
        void onSettingChanged(SettingsItem item);
    }
}
