/*
 * Fills the activity's view fields by resource id and routes clicks on the pause, volume and close
 * buttons to its handler methods. The constructor does all binding at once and keeps each clicked
 * view. unbind later uses those views to detach the listeners, nulls every bound field, and can
 * run only once.
 */
package dk.dr.nyheder.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meldelio.Meldelio;
import com.google.vr.sdk.widgets.video.VrVideoView;

import dk.dr.drnyheder.R;

public class VrVideoPlayerActivity_ViewBinding<T extends VrVideoPlayerActivity> implements Unbinder {
	protected T target;
	private View pauseToggleView;
	private View volumeToggleView;
	private View closeButtonView;

	public VrVideoPlayerActivity_ViewBinding(T target, View source) {
		this.target = target;

		// findRequiredViewAsType fails with the quoted field description when a view is missing or
		// of the wrong type, so every id here must exist in the layout.
		target.videoWidgetView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoWidgetView'", VrVideoView.class);
		target.controlsLayout = Utils.findRequiredViewAsType(source, R.id.controlsLayout, "field 'controlsLayout'", ViewGroup.class);
		target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
		target.errorTextView = Utils.findRequiredViewAsType(source, R.id.errorTextView, "field 'errorTextView'", TextView.class);

		View view;
		// One lookup serves as both the field and the click source; the found view is then cast
		// for the field.
		view = Utils.findRequiredView(source, R.id.pauseToggle, "field 'pauseToggleButton' and method 'onPauseToggleClicked'");
		target.pauseToggleButton = Utils.castView(view, R.id.pauseToggle, "field 'pauseToggleButton'", ImageButton.class);
		pauseToggleView = view;
		// The debouncing listener ignores a click that follows the previous one too quickly, so a
		// fast double tap does not toggle pause twice.
		pauseToggleView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				Meldelio.evaluateEvent(this, "doClick", new Object[]{v});

				target.onPauseToggleClicked();
			}
		});

		view = Utils.findRequiredView(source, R.id.volumeToggle, "field 'volumeToggleButton' and method 'onVolumeToggleClicked'");
		target.volumeToggleButton = Utils.castView(view, R.id.volumeToggle, "field 'volumeToggleButton'", ImageButton.class);
		volumeToggleView = view;
		volumeToggleView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				Meldelio.evaluateEvent(this, "doClick", new Object[]{v});

				target.onVolumeToggleClicked();
			}
		});

		// The close button has no bound field, only a click handler.
		view = Utils.findRequiredView(source, R.id.closeButton, "method 'onCloseButtonClicked'");
		closeButtonView = view;
		closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				Meldelio.evaluateEvent(this, "doClick", new Object[]{v});

				target.onCloseButtonClicked();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// Because target is cleared at the end, a second call fails here instead of dereferencing
		// nulls.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.videoWidgetView = null;
		target.controlsLayout = null;
		target.seekBar = null;
		target.progressBar = null;
		target.errorTextView = null;
		target.pauseToggleButton = null;
		target.volumeToggleButton = null;

		// Removing the listeners stops the views from holding references back to the target.
		pauseToggleView.setOnClickListener(null);
		pauseToggleView = null;
		volumeToggleView.setOnClickListener(null);
		volumeToggleView = null;
		closeButtonView.setOnClickListener(null);
		closeButtonView = null;

		this.target = null;
	}
}
