/*
 * Tests the video player activity on a local file whose duration is registered with Robolectric's
 * media metadata shadow. start passes the program id, premiere date and duration extras and drains
 * the looper. gemiusPlayer reads the tracking Player back from saved instance state, and events
 * turns its events into strings. The tests check progress, pause, mute and seek with their icons,
 * closing, and the recorded events with positions in seconds. They also check the errors for a
 * file with no readable duration and for a file that does not exist.
 */
package dk.dr.nyheder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gemius.sdk.stream.Player;

import dk.dr.drnyheder.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VrVideoPlayerActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The extras carry the program id, premiere date and duration in seconds that the player
	 * records for the program; the idle lets work posted during start-up run.
	 */
	private ActivityController<VrVideoPlayerActivity> start(Uri video) {
		Intent intent = new Intent(Intent.ACTION_VIEW, video)
				.putExtra("gemius_program_id", "P-42")
				.putExtra("gemius_premiere_date", "2020-05-01")
				.putExtra("gemius_duration_seconds", 120);
		ActivityController<VrVideoPlayerActivity> controller =
				Robolectric.buildActivity(VrVideoPlayerActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Creates an empty file. Given a duration in ms, the metadata shadow reports it for this URI;
	 * given null, nothing is registered, which the second test uses as an unreadable video.
	 */
	private Uri video(String durationMillis) throws Exception {
		Uri uri = Uri.fromFile(folder.newFile("clip.mp4"));
		if (durationMillis != null) {
			ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri),
					MediaMetadataRetriever.METADATA_KEY_DURATION, durationMillis);
		}
		return uri;
	}

	/**
	 * The Player is taken from the bundle the activity fills on save, where it is stored as a
	 * Serializable under GEMIUS_PLAYER.
	 */
	private static Player gemiusPlayer(ActivityController<VrVideoPlayerActivity> controller) {
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		return (Player) state.getSerializable("GEMIUS_PLAYER");
	}

	private static List<String> events(Player player) {
		List<String> events = new ArrayList<>();
		for (Player.Event event : player.getEvents()) {
			events.add(event.toString());
		}
		return events;
	}

	private static void click(View view) {
		view.performClick();
		// lets the debounced buttons take the next click
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int iconOf(ImageButton button) {
		// Icons are compared through the resource id Robolectric records when the drawable is
		// created.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playerPlaysPausesMutesSeeksAndClosesAndGemiusRecordsEach() throws Exception {
		ActivityController<VrVideoPlayerActivity> controller = start(video("120000"));
		VrVideoPlayerActivity activity = controller.get();

		// The seek bar's maximum is the duration in ms, 120000 for a 120 s clip.
		assertEquals(120000, activity.seekBar.getMax());
		assertEquals(View.GONE, activity.progressBar.getVisibility());
		assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After 2 s of looper time, the position and the seek bar both read about 2000 ms, within
		// 100 ms.
		assertEquals(2000, activity.videoWidgetView.getCurrentPosition(), 100);
		assertEquals(2000, activity.seekBar.getProgress(), 100);

		click(activity.pauseToggleButton);
		assertEquals(R.drawable.ic_action_play, iconOf(activity.pauseToggleButton));
		long pausedAt = activity.videoWidgetView.getCurrentPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// While paused, 2 s more of looper time leave the position unchanged.
		assertEquals(pausedAt, activity.videoWidgetView.getCurrentPosition());
		click(activity.pauseToggleButton);
		assertEquals(R.drawable.ic_action_pause, iconOf(activity.pauseToggleButton));

		click(activity.volumeToggleButton);
		assertEquals(R.drawable.ic_action_volume_off, iconOf(activity.volumeToggleButton));

		// A user seek to 60000 ms moves the video straight there.
		shadowOf(activity.seekBar).getOnSeekBarChangeListener().onProgressChanged(activity.seekBar, 60000, true);
		assertEquals(60000, activity.videoWidgetView.getCurrentPosition());

		click(activity.findViewById(R.id.closeButton));
		assertTrue(activity.isFinishing());

		Player player = gemiusPlayer(controller);
		assertEquals("2020-05-01", player.getProgram("P-42").getPremiereDate());
		assertEquals(120, player.getProgram("P-42").getDuration());
		List<String> expected = new ArrayList<>();
		// Each event is its type, @, the position in whole seconds and the program id: the pause
		// at about 2000 ms is PAUSE@2, and the seek to 60000 ms is SEEK@60.
		for (String event : new String[]{"PLAY@0", "PAUSE@2", "PLAY@2", "VOLUME_CHANGE@2", "SEEK@60", "CLOSE@60"}) {
			expected.add(event + " P-42");
		}
		assertEquals(expected, events(player));
	}

	@Test
	public void videoThatCannotBeReadOrOpenedShowsItsError() throws Exception {
		VrVideoPlayerActivity undecodable = start(video(null)).get();
		assertEquals(View.VISIBLE, undecodable.errorTextView.getVisibility());
		assertEquals(context.getString(R.string.vr_video_decode_error), undecodable.errorTextView.getText().toString());
		assertEquals(View.GONE, undecodable.progressBar.getVisibility());

		// A file that was never created gives the file error instead of the decode error.
		TextView missing = start(Uri.fromFile(new File(folder.getRoot(), "gone.mp4"))).get().errorTextView;
		assertEquals(View.VISIBLE, missing.getVisibility());
		assertEquals(context.getString(R.string.vr_video_file_error), missing.getText().toString());
	}
}
