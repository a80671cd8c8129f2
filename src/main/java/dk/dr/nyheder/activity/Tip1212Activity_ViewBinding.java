/*
 * Binds a Tip1212Activity to its layout. The constructor assigns six view fields by id and type,
 * and attaches debounced click listeners that forward to submitTipClicked, onClickToolbar and
 * onBackButtonClicked. The three clicked views are kept in private fields so unbind can remove
 * their listeners after nulling the activity's fields. A second unbind throws.
 */
package dk.dr.nyheder.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldelio.Meldelio;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.widget.MediaPickerView;

// Generated code from Butter Knife. Do not modify!
public class Tip1212Activity_ViewBinding<T extends Tip1212Activity> implements Unbinder {
  /**
   * Set to null at the end of unbind; the null check at its start depends on that.
   */
  protected T target;

  private View submitTipButtonView;

  private View toolbarLogoView;

  private View backButtonView;

  public Tip1212Activity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // The imageSelector id fills the mediaSelector field. A view of another type under that id
    // fails the cast here.
    target.mediaSelector = Utils.findRequiredViewAsType(source, R.id.imageSelector, "field 'mediaSelector'", MediaPickerView.class);
    target.recipientsRadioGroup = Utils.findRequiredViewAsType(source, R.id.recipientOptionsRadioGroup, "field 'recipientsRadioGroup'", RadioGroup.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.storyEditText = Utils.findRequiredViewAsType(source, R.id.storyEditText, "field 'storyEditText'", EditText.class);
    // The submit button has no activity field, so it is looked up only to attach its click
    // handler.
    view = Utils.findRequiredView(source, R.id.submitTipButton, "method 'submitTipClicked'");
    submitTipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        Meldelio.evaluateEvent(this, "doClick", new Object[] {v});

        target.submitTipClicked();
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollView = null;
    target.mediaSelector = null;
    target.recipientsRadioGroup = null;
    target.nameEditText = null;
    target.emailEditText = null;
    target.storyEditText = null;

    // Removing each listener drops the reference the listener holds to the activity.
    submitTipButtonView.setOnClickListener(null);
    submitTipButtonView = null;
    toolbarLogoView.setOnClickListener(null);
    toolbarLogoView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    this.target = null;
  }
}
