/*
 * Binds one settings row's views to SettingsAdapter.ViewHolder. The row root gets a debounced
 * click listener that calls itemClicked, and the switch gets a checked-change listener that calls
 * settingsSwitchChanged. Both text views are assigned directly. unbind clears the fields and
 * listeners and throws if called a second time.
 */
package dk.dr.nyheder.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;

public class SettingsAdapter$ViewHolder_ViewBinding<T extends SettingsAdapter.ViewHolder> implements Unbinder {
    protected T target;

    private View itemRootView;
    private View switchView;

    public SettingsAdapter$ViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The row root is both a field and a click target, so one lookup serves both.
        view = Utils.findRequiredView(source, R.id.settingsItem, "field 'itemRoot' and method 'itemClicked'");
        target.itemRoot = view;
        itemRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Meldelio.evaluateEvent(this, "doClick", new Object[] {v});
                target.itemClicked();
            }
        });
        target.textView = Utils.findRequiredViewAsType(source, R.id.settingsTextView, "field 'textView'", TextView.class);
        target.noticeTextView = Utils.findRequiredViewAsType(source, R.id.settingsNoticeTextView, "field 'noticeTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.settingsSwitch, "field 'switchView' and method 'settingsSwitchChanged'");
        target.switchView = Utils.castView(view, R.id.settingsSwitch, "field 'switchView'", SwitchCompat.class);
        // Fires on every checked change, including setChecked in bindItem and toggle from
        // itemClicked. The handler reads the switch itself, because isChecked is not passed on.
        switchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Meldelio.evaluateEvent(this, "onCheckedChanged", new Object[] {buttonView, new Boolean(isChecked)});
                target.settingsSwitchChanged();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of dereferencing cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.itemRoot = null;
        target.textView = null;
        target.noticeTextView = null;
        target.switchView = null;

        // The listeners are removed so the detached views stop calling into the holder.
        itemRootView.setOnClickListener(null);
        itemRootView = null;
        ((CompoundButton) switchView).setOnCheckedChangeListener(null);
        switchView = null;

        this.target = null;
    }
}
