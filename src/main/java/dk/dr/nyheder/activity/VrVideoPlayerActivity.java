/*
 * Plays one 360-degree video in a VrVideoView, with an overlay of play/pause, mute, seek and close
 * controls, and can report playback events to an audience-measurement tracker. onCreate binds the
 * views and wires the widget and seek-bar listeners. handleIntent then sets up tracking when the
 * resource flag allows it, reads the video URI and format extras, and starts the load. After that,
 * the widget's callbacks drive the spinner, the error text and the seek bar. The fields muted,
 * pausedByUser and controlsVisible hold the state that the toggles flip, and the shared Handler
 * carries the single pending auto-hide of the controls. Across recreation, the saved-instance
 * bundle keeps the position, the duration, the user-pause flag and the tracker's Player.
 */
package dk.dr.nyheder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldelio.Meldelio;
import com.meldelio.model.MeldelioGestureRecognizerFactory;
import com.meldelio.model.activity.MeldelioActivityHandler;
import com.gemius.sdk.stream.Player;
import com.gemius.sdk.stream.PlayerData;
import com.gemius.sdk.stream.ProgramData;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import dk.dr.drnyheder.R;
import dk.dr.nyheder.tracking.GemiusTracker;

import java.io.IOException;

import timber.log.Timber;

public class VrVideoPlayerActivity extends Activity {

	private boolean muted;
	private boolean controlsVisible;
	private boolean pausedByUser = false;
	private GemiusTracker gemiusTracker;
	private Player gemiusPlayer;

	@BindView(R.id.video_view) protected VrVideoView videoWidgetView;
	@BindView(R.id.controlsLayout) ViewGroup controlsLayout;
	@BindView(R.id.seek_bar) SeekBar seekBar;
	@BindView(R.id.progressBar) ProgressBar progressBar;
	@BindView(R.id.errorTextView) TextView errorTextView;
	@BindView(R.id.pauseToggle) ImageButton pauseToggleButton;
	@BindView(R.id.volumeToggle) ImageButton volumeToggleButton;
	/**
	 * Shared by every load: handleIntent overwrites inputFormat and inputType only for ACTION_VIEW
	 * intents, so a later intent with any other action reuses the values set before.
	 */
	private VrVideoView.Options videoOptions = new VrVideoView.Options();
	/**
	 * Created while the activity is constructed on the main thread, so the auto-hide Runnable runs
	 * on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Integer division truncates toward zero, so 2999 ms gives 2 seconds; the tracker calls all
	 * take whole seconds.
	 */
	private int millisToSeconds(long millis) {
		Meldelio.evaluateEvent(this, "millisToSeconds", new Object[]{new Long(millis)});

		return (int) (millis / 1000L);
	}

	private void setupVrVideoView() {
		Meldelio.evaluateEvent(this, "setupVrVideoView", null);

		videoWidgetView.setEventListener(new VideoEventListener());
		videoWidgetView.setInfoButtonEnabled(false);
		videoWidgetView.setStereoModeButtonEnabled(true);
		videoWidgetView.setFullscreenButtonEnabled(false);
	}

	private void handleIntent(Intent intent, Bundle savedInstanceState) {
		Meldelio.evaluateEvent(this, "handleIntent", new Object[]{intent, savedInstanceState});

		// Tracking is set up before the load starts, so gemiusTracker already exists when the
		// first widget callbacks arrive.
		if (getResources().getBoolean(R.bool.gemius_tracking_enabled)) {
			initGemiusTracking(intent, savedInstanceState);
			Timber.i("Gemius tracking is enabled and initialized.");
		} else {
			Timber.i("Gemius tracking is disabled.");
		}

		// For any other action, or for a VIEW intent without data, a null URI is passed on to
		// loadVrVideo.
		Uri uri = null;
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Timber.d("ACTION_VIEW Intent received");
			uri = intent.getData();
			if (uri == null) {
				Timber.w("No data uri specified. Use \"-d /path/filename\".");
			} else {
				Timber.d("Using file: %s", uri.toString());
			}

			// Both extras default to 1 when absent.
			videoOptions.inputFormat = intent.getIntExtra("inputFormat", 1);
			videoOptions.inputType = intent.getIntExtra("inputType", 1);
		} else {
			Timber.d("Intent is not ACTION_VIEW. Using the default video.");
		}

		@SuppressWarnings("unchecked")
		Pair<Uri, VrVideoView.Options>[] pairs = new Pair[]{Pair.create(uri, videoOptions)};
		loadVrVideo(pairs);
	}

	private void displayErrorText(String message) {
		Meldelio.evaluateEvent(this, "displayErrorText", new Object[]{message});

		errorTextView.setText(message);
		errorTextView.setVisibility(View.VISIBLE);
	}

	private void setMuted(boolean isMuted) {
		Meldelio.evaluateEvent(this, "setIsMuted", new Object[]{new Boolean(isMuted)});

		muted = isMuted;

		volumeToggleButton.setImageResource(isMuted ? R.drawable.ic_action_volume_off : R.drawable.ic_action_volume_on);

		videoWidgetView.setVolume(isMuted ? 0.0f : 1.0f);

		// Any interaction with the controls restarts the five-second auto-hide window.
		scheduleHideControls();
		if (gemiusTracker != null) {
			gemiusTracker.trackVolumeChange(millisToSeconds(videoWidgetView.getCurrentPosition()));
		}
	}

	@SafeVarargs
	private final void loadVrVideo(Pair<Uri, VrVideoView.Options>... params) {
		Meldelio.evaluateEvent(this, "loadVrVideo", new Object[]{params});

		try {
			videoWidgetView.loadVideo(params[0].first, params[0].second);
			setBusySpinnerVisible(true);
		} catch (IOException e) {
			displayErrorText(getString(R.string.vr_video_file_error));
			Timber.i(e, "Could not open video");
		}
	}

	@OnClick public void onVolumeToggleClicked() {
		Meldelio.evaluateEvent(this, "onVolumeToggleClicked", null);

		setMuted(!muted);
	}

	/**
	 * The branch acts on the old flag and then flips it. Resuming restarts the auto-hide timer,
	 * and pausing cancels it so the controls stay up while paused. The icon and the tracker event
	 * follow the new flag, so pausing sends trackPause with the current position in seconds.
	 */
	private void togglePauseByUser() {
		Meldelio.evaluateEvent(this, "togglePauseByUser", null);

		if (pausedByUser) {
			videoWidgetView.playVideo();
			scheduleHideControls();
		} else {
			videoWidgetView.pauseVideo();
			cancelScheduledControlsHide();
		}
		pausedByUser = !pausedByUser;

		pauseToggleButton.setImageResource(pausedByUser ? R.drawable.ic_action_play : R.drawable.ic_action_pause);
		if (gemiusTracker != null) {
			if (!pausedByUser) {
				gemiusTracker.trackPlay(millisToSeconds(videoWidgetView.getCurrentPosition()));
			} else {
				gemiusTracker.trackPause(millisToSeconds(videoWidgetView.getCurrentPosition()));
			}
		}
	}

	/**
	 * A Player restored from the bundle is reused, with only its context reset, so no new program
	 * is registered after recreation. Otherwise a new Player takes the decor view's size as its
	 * resolution and registers a program with the intent's premiere date and duration (0 when
	 * absent). A missing program id falls back to a fixed placeholder. The tracker is rebuilt on
	 * every call around whichever Player was chosen.
	 */
	private void initGemiusTracking(Intent intent, Bundle instanceState) {
		Meldelio.evaluateEvent(this, "initializeGemiusTracking", new Object[]{intent, instanceState});

		String programIdentifier = intent.getStringExtra("gemius_program_id");
		if (programIdentifier == null) {
			programIdentifier = "NoProgramId";
		}
		String premiereDate = intent.getStringExtra("gemius_premiere_date");
		int durationInSeconds = intent.getIntExtra("gemius_duration_seconds", 0);

		if (instanceState != null) {
			gemiusPlayer = (Player) instanceState.getSerializable("GEMIUS_PLAYER");
			if (gemiusPlayer != null) {
				gemiusPlayer.setContext(this);
			}
		}

		if (gemiusPlayer == null) {
			PlayerData playerData = new PlayerData();
			View view = getWindow().getDecorView();
			playerData.setResolution(view.getWidth() + "x" + view.getHeight());
			gemiusPlayer = new Player("GoogleVrVideoPlayer", getString(R.string.gemius_host), getString(R.string.gemius_identifier), playerData);
			gemiusPlayer.setContext(getApplicationContext());

			ProgramData programData = new ProgramData();
			programData.setPremiereDate(premiereDate);
			programData.setProgramType(ProgramData.ProgramType.VIDEO);
			programData.setDuration(durationInSeconds);
			gemiusPlayer.newProgram(programIdentifier, programData);
		}
		gemiusTracker = new GemiusTracker(gemiusPlayer, programIdentifier);
	}

	private void setBusySpinnerVisible(boolean isBusy) {
		Meldelio.evaluateEvent(this, "setBusySpinnerVisible", new Object[]{new Boolean(isBusy)});

		progressBar.setVisibility(isBusy ? View.VISIBLE : View.GONE);
	}

	/**
	 * onCreate calls this once, and since controlsVisible starts false, the controls start visible
	 * with the hide timer running.
	 */
	private void toggleControlsVisible() {
		Meldelio.evaluateEvent(this, "toggleControlsVisible", null);

		controlsVisible = !controlsVisible;
		if (controlsVisible) {
			controlsLayout.setVisibility(View.VISIBLE);
			scheduleHideControls();
		} else {
			controlsLayout.setVisibility(View.GONE);
			cancelScheduledControlsHide();
		}

	}

	/**
	 * Cancelling first keeps at most one hide pending, so each call moves the deadline to five
	 * seconds from now. The Runnable also clears controlsVisible, so the next tap on the video
	 * shows the controls again.
	 */
	private void scheduleHideControls() {
		Meldelio.evaluateEvent(this, "scheduleHideControls", null);

		cancelScheduledControlsHide();
		// Hide the controls again after five seconds
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Meldelio.evaluateEvent(this, "run", null);

				controlsLayout.setVisibility(View.GONE);
				controlsVisible = false;
			}
		}, 5000);
	}

	private void cancelScheduledControlsHide() {
		Meldelio.evaluateEvent(this, "cancelScheduledControlsHide", null);

		// A null token removes every callback and message on this Handler; the only thing posted
		// to it is the auto-hide Runnable.
		handler.removeCallbacksAndMessages(null);
	}

	private void hideErrorText() {
		Meldelio.evaluateEvent(this, "hideErrorText", null);

		errorTextView.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is fed to the four-finger gesture recognizer before normal dispatch, and the
		// superclass decides the return value.
		MeldelioGestureRecognizerFactory.getFourFingerGestureRecognizer().process(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void finish() {
		Meldelio.evaluateEvent(this, "finish", null);

		// Sends one close event with the current position, then drops the tracker so that every
		// later tracking branch, such as the one in onPause, does nothing.
		if (gemiusTracker != null && videoWidgetView != null) {
			gemiusTracker.trackClose(millisToSeconds(videoWidgetView.getCurrentPosition()));
		}
		gemiusTracker = null;
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MeldelioActivityHandler.onLifecycleMethod(this, "onActivityResult", new Object[]{new Integer(requestCode), new Integer(resultCode), data});

		super.onActivityResult(requestCode, resultCode, data);
	}

	@OnClick public void onCloseButtonClicked() {
		Meldelio.evaluateEvent(this, "onCloseButtonClicked", null);

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MeldelioActivityHandler.onLifecycleMethod(this, "onCreate", new Object[]{savedInstanceState});

		super.onCreate(savedInstanceState);

		// Views must be bound before setupVrVideoView and handleIntent use them.
		setContentView(R.layout.vr_video_player);
		ButterKnife.bind(this);

		setupVrVideoView();
		seekBar.setOnSeekBarChangeListener(new SeekBarListener());
		handleIntent(getIntent(), savedInstanceState);

		toggleControlsVisible();

		Meldelio.processView(this, "onCreate");
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		MeldelioActivityHandler.onLifecycleMethod(this, "onCreateDialog", new Object[]{new Integer(id), args});

		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		MeldelioActivityHandler.onLifecycleMethod(this, "onDestroy", null);

		// The pending auto-hide is dropped before the widget shuts down, so the Runnable cannot
		// touch views of a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		videoWidgetView.shutdown();

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Meldelio.evaluateEvent(this, "onNewIntent", new Object[]{intent});

		Timber.d("%s.onNewIntent()", hashCode());
		setIntent(intent);
		// A new intent has no saved state, so tracking setup cannot restore a Player here; the new
		// video gets a Player and program of its own.
		gemiusPlayer = null;
		handleIntent(intent, null);
	}

	@Override
	protected void onPause() {
		MeldelioActivityHandler.onLifecycleMethod(this, "onPause", null);

		super.onPause();

		// The tracker gets a pause event here even when the user had already paused.
		videoWidgetView.pauseRendering();
		if (gemiusTracker != null) {
			gemiusTracker.trackPause(millisToSeconds(videoWidgetView.getCurrentPosition()));
		}

		Meldelio.processView(this, "onPause");
	}

	@OnClick public void onPauseToggleClicked() {
		Meldelio.evaluateEvent(this, "onPauseToggleClicked", null);

		togglePauseByUser();
	}

	@Override
	protected void onRestart() {
		MeldelioActivityHandler.onLifecycleMethod(this, "onRestart", null);

		super.onRestart();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Meldelio.evaluateEvent(this, "onRestoreInstanceState", new Object[]{savedInstanceState});

		super.onRestoreInstanceState(savedInstanceState);

		long progress = savedInstanceState.getLong("progressTime");
		videoWidgetView.seekTo(progress);
		seekBar.setMax((int) savedInstanceState.getLong("videoDuration"));
		seekBar.setProgress((int) progress);

		boolean pauseByUser = savedInstanceState.getBoolean("isPausedByUser");
		if (pauseByUser) {
			togglePauseByUser();
		}
	}

	@Override
	protected void onResume() {
		MeldelioActivityHandler.onLifecycleMethod(this, "onResume", null);

		super.onResume();

		videoWidgetView.resumeRendering();

		// A user pause survives lifecycle changes: only a video the user did not pause restarts
		// here.
		if (!pausedByUser) {
			videoWidgetView.playVideo();
		}

		// A play event is sent on every resume unless the video stays paused by the user.
		if (gemiusTracker != null && !pausedByUser) {
			gemiusTracker.trackPlay(millisToSeconds(videoWidgetView.getCurrentPosition()));
		}

		Meldelio.processView(this, "onResume");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Meldelio.evaluateEvent(this, "onSaveInstanceState", new Object[]{outState});

		outState.putLong("progressTime", videoWidgetView.getCurrentPosition());
		outState.putLong("videoDuration", videoWidgetView.getDuration());
		outState.putBoolean("isPausedByUser", pausedByUser);

		if (gemiusPlayer != null) {
			outState.putSerializable("GEMIUS_PLAYER", gemiusPlayer);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		MeldelioActivityHandler.onLifecycleMethod(this, "onStart", null);

		super.onStart();

		Meldelio.processView(this, "onStart");
	}

	@Override
	protected void onStop() {
		MeldelioActivityHandler.onLifecycleMethod(this, "onStop", null);

		super.onStop();
	}

	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			Meldelio.evaluateEvent(this, "onProgressChanged", new Object[]{seekBar, new Integer(progress), new Boolean(fromUser)});

			// setProgress calls from onNewFrame and from restore also fire this with fromUser
			// false; only drags by the user seek, which keeps per-frame updates from seeking back
			// into the video.
			if (fromUser) {
				videoWidgetView.seekTo(progress);
				scheduleHideControls();
				if (gemiusTracker != null) {
					gemiusTracker.trackSeek(millisToSeconds(videoWidgetView.getCurrentPosition()));
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Meldelio.evaluateEvent(this, "onStartTrackingTouch", new Object[]{seekBar});
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Meldelio.evaluateEvent(this, "onStopTrackingTouch", new Object[]{seekBar});
		}
	}

	/**
	 * Taps toggle the overlay, the load results drive the spinner and error text, and each new
	 * frame advances the seek bar.
	 */
	private class VideoEventListener extends VrVideoEventListener {
		@Override
		public void onClick() {
			Meldelio.evaluateEvent(this, "onClick", null);

			toggleControlsVisible();
		}

		@Override
		public void onCompletion() {
			Meldelio.evaluateEvent(this, "onCompletion", null);

			if (gemiusTracker != null) {
				gemiusTracker.trackComplete(millisToSeconds(videoWidgetView.getCurrentPosition()));
			}
			// Rewinds to the start after the completion event; this listener does not call
			// playVideo.
			videoWidgetView.seekTo(0);
		}

		@Override
		public void onLoadError(String error) {
			Meldelio.evaluateEvent(this, "onLoadError", new Object[]{error});

			Timber.e("Error loading video: %s", error);
			displayErrorText(getString(R.string.vr_video_decode_error));
			setBusySpinnerVisible(false);
		}

		@Override
		public void onLoadSuccess() {
			Meldelio.evaluateEvent(this, "onLoadSuccess", null);

			Timber.d("Successfully loaded video: %s", videoWidgetView.getDuration());
			// The duration in milliseconds becomes the seek-bar maximum, matching the millisecond
			// progress set in onNewFrame.
			seekBar.setMax((int) videoWidgetView.getDuration());
			setBusySpinnerVisible(false);
			hideErrorText();
		}

		@Override
		public void onNewFrame() {
			Meldelio.evaluateEvent(this, "onNewFrame", null);

			seekBar.setProgress((int) videoWidgetView.getCurrentPosition());
		}
	}
}
