package dk.dr.nyheder.tracking;

import com.gemius.sdk.stream.Player;

/**
 * Reports what happens to one program while it plays to the Gemius stream player, as program
 * events at the position reached, in seconds.
 */
public class GemiusTracker {

	private final Player player;
	private final String programId;

	/**
	 * One tracker per program: every event below carries the programId fixed here.
	 */
	public GemiusTracker(Player player, String programId) {
		this.player = player;
		this.programId = programId;
	}

	/**
	 * offsetSeconds is the position reached in the program, in whole seconds, for this and every
	 * method below.
	 */
	public void trackPlay(int offsetSeconds) {
		player.programEvent(programId, offsetSeconds, Player.EventType.PLAY);
	}

	public void trackPause(int offsetSeconds) {
		player.programEvent(programId, offsetSeconds, Player.EventType.PAUSE);
	}

	public void trackSeek(int offsetSeconds) {
		player.programEvent(programId, offsetSeconds, Player.EventType.SEEK);
	}

	public void trackVolumeChange(int offsetSeconds) {
		player.programEvent(programId, offsetSeconds, Player.EventType.VOLUME_CHANGE);
	}

	public void trackComplete(int offsetSeconds) {
		player.programEvent(programId, offsetSeconds, Player.EventType.COMPLETE);
	}

	public void trackClose(int offsetSeconds) {
		player.programEvent(programId, offsetSeconds, Player.EventType.CLOSE);
	}
}
