/*
 * Connects a SettingsActivity to its inflated layout. The constructor looks up each view by id,
 * casts it into the matching activity field, and attaches listeners that forward checked changes
 * and clicks to the activity's handler methods. Views that carry a listener are also kept in
 * private fields, so unbind can detach those listeners after clearing the activity's view fields.
 * unbind works once: the target reference is cleared at its end, so a second call throws.
 */
package dk.dr.nyheder.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;

// Generated code from Butter Knife. Do not modify!
public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  /**
   * The activity whose fields are written. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * Each view with a listener is held until unbind removes that listener. Two switches and six
   * clickable views make eight such fields.
   */
  private View autoPlaySwitchView;

  private View autoPlayMobileNetItemView;

  private View autoPlayMobileNetSwitchView;

  private View contactButtonView;

  private View autoPlayItemView;

  private View licenseDialogItemView;

  private View toolbarLogoView;

  private View backButtonView;

  /**
   * Each lookup throws if source lacks the id or the view has another type. The quoted text names
   * the field or method in that error.
   */
  public SettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.settingsTitleTextView = Utils.findRequiredViewAsType(source, R.id.settingsTitleTextView, "field 'settingsTitleTextView'", TextView.class);
    target.pushRecyclerView = Utils.findRequiredViewAsType(source, R.id.pushSettingsRecyclerView, "field 'pushRecyclerView'", RecyclerView.class);
    target.pushErrorItem = Utils.findRequiredView(source, R.id.pushErrorItem, "field 'pushErrorItem'");
    // The view is found once and used for both the field and the listener, so the description
    // names both.
    view = Utils.findRequiredView(source, R.id.autoPlaySwitch, "field 'autoPlaySwitch' and method 'autoPlaySwitchToggled'");
    target.autoPlaySwitch = Utils.castView(view, R.id.autoPlaySwitch, "field 'autoPlaySwitch'", SwitchCompat.class);
    autoPlaySwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Meldelio.evaluateEvent(this, "onCheckedChanged", new Object[] {button, new Boolean(isChecked)});

        target.autoPlaySwitchToggled();
      }
    });
    view = Utils.findRequiredView(source, R.id.autoPlayMobileNetItem, "field 'autoPlayMobileNetItem' and method 'autoPlayMobileNetItemClicked'");
    target.autoPlayMobileNetItem = Utils.castView(view, R.id.autoPlayMobileNetItem, "field 'autoPlayMobileNetItem'", ViewGroup.class);
    autoPlayMobileNetItemView = view;
    // A debounced click is ignored until the main thread runs the re-enable task posted by the
    // previous one, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Meldelio.evaluateEvent(this, "doClick", new Object[] {v});

        target.autoPlayMobileNetItemClicked();
      }
    });
    // Wired like the auto-play switch, but forwarding to autoPlayMobileNetSwitchToggled.
    view = Utils.findRequiredView(source, R.id.autoPlayMobileNetSwitch, "field 'autoPlayMobileNetSwitch' and method 'autoPlayMobileNetSwitchToggled'");
    target.autoPlayMobileNetSwitch = Utils.castView(view, R.id.autoPlayMobileNetSwitch, "field 'autoPlayMobileNetSwitch'", SwitchCompat.class);
    autoPlayMobileNetSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Meldelio.evaluateEvent(this, "onCheckedChanged", new Object[] {button, new Boolean(isChecked)});

        target.autoPlayMobileNetSwitchToggled();
      }
    });
    // These views only fill fields and get no listener, so no private reference is kept for them.
    target.versionTextView = Utils.findRequiredViewAsType(source, R.id.versionTextView, "field 'versionTextView'", TextView.class);
    target.pushErrorTextView = Utils.findRequiredViewAsType(source, R.id.pushErrorTextView, "field 'pushErrorTextView'", TextView.class);
    target.pushErrorButton = Utils.findRequiredViewAsType(source, R.id.pushErrorFixButton, "field 'pushErrorButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.contactButton, "field 'contactButton' and method 'contactButtonClicked'");
    target.contactButton = Utils.castView(view, R.id.contactButton, "field 'contactButton'", Button.class);
    contactButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Meldelio.evaluateEvent(this, "doClick", new Object[] {v});

        target.contactButtonClicked();
      }
    });
    // This view and the ones after it have no activity field, only a click method, so only the
    // local reference is stored for unbind.
    view = Utils.findRequiredView(source, R.id.autoPlayItem, "method 'autoPlayItemClicked'");
    autoPlayItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Meldelio.evaluateEvent(this, "doClick", new Object[] {v});

        target.autoPlayItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.licenseDialogItem, "method 'licenseDialogItemClicked'");
    licenseDialogItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Meldelio.evaluateEvent(this, "doClick", new Object[] {v});

        target.licenseDialogItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbarLogo, "method 'onClickToolbar'");
    toolbarLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Meldelio.evaluateEvent(this, "doClick", new Object[] {v});

        target.onClickToolbar();
      }
    });
    view = Utils.findRequiredView(source, R.id.backButton, "method 'onBackButtonClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Meldelio.evaluateEvent(this, "doClick", new Object[] {v});

        target.onBackButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of reaching views whose references were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments, the activity no longer holds any view from the old hierarchy.
    target.settingsTitleTextView = null;
    target.pushRecyclerView = null;
    target.pushErrorItem = null;
    target.autoPlaySwitch = null;
    target.autoPlayMobileNetItem = null;
    target.autoPlayMobileNetSwitch = null;
    target.versionTextView = null;
    target.pushErrorTextView = null;
    target.pushErrorButton = null;
    target.contactButton = null;

    ((CompoundButton) autoPlaySwitchView).setOnCheckedChangeListener(null);
    autoPlaySwitchView = null;
    autoPlayMobileNetItemView.setOnClickListener(null);
    autoPlayMobileNetItemView = null;
    ((CompoundButton) autoPlayMobileNetSwitchView).setOnCheckedChangeListener(null);
    autoPlayMobileNetSwitchView = null;
    contactButtonView.setOnClickListener(null);
    contactButtonView = null;
    autoPlayItemView.setOnClickListener(null);
    autoPlayItemView = null;
    licenseDialogItemView.setOnClickListener(null);
    licenseDialogItemView = null;
    toolbarLogoView.setOnClickListener(null);
    toolbarLogoView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    // Cleared last, so the null check above catches any later call.
    this.target = null;
  }
}
