/*
 * The button flags, options and volume this view is given are only kept. The SDK widget uses them:
 * it shows or hides its info, stereo-mode and fullscreen buttons, reads the video's input format
 * and type, and sets its audio level. Here none of them changes the position, the duration or any
 * event the listener gets.
 */
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Stand-in for the Google VR SDK's VrVideoView (not served here). It renders nothing: loadVideo opens the URI (an
 * IOException when it cannot) and reads the video's duration with MediaMetadataRetriever, then reports load success
 * or a load error to the listener. Playback is a clock over that duration: while playing and rendering, the
 * position advances with time, each frame (about 30 a second) is reported, and the end reports completion.
 */
public class VrVideoView extends FrameLayout {

    /** How to read the video; the widget keeps these as it is told. */
    public static class Options {
        public int inputFormat;
        public int inputType;
    }

    private static final long FRAME_MILLIS = 33;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            onFrame();
        }
    };
    private VrVideoEventListener listener = new VrVideoEventListener();
    private boolean infoButtonEnabled = true;
    private boolean stereoModeButtonEnabled = true;
    private boolean fullscreenButtonEnabled = true;
    private Options options;
    private boolean loaded;
    private long duration;
    private long position;
    private long positionSince;
    private boolean playing;
    private boolean rendering = true;
    private float volume = 1f;

    public VrVideoView(Context context) {
        this(context, null);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setEventListener(VrVideoEventListener listener) {
        this.listener = listener;
    }

    public void setInfoButtonEnabled(boolean enabled) {
        infoButtonEnabled = enabled;
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
        stereoModeButtonEnabled = enabled;
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
        fullscreenButtonEnabled = enabled;
    }

    public void loadVideo(Uri uri, Options options) throws IOException {
        if (uri == null) {
            throw new IOException("No video uri");
        }
        String scheme = uri.getScheme();
        boolean remote = "http".equals(scheme) || "https".equals(scheme);
        if (!remote) {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            in.close();
        }
        this.options = options;
        handler.removeCallbacks(frame);
        loaded = false;
        playing = false;
        seekTo(0);
        String error = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (remote) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(getContext(), uri);
            }
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (millis == null) {
                error = "No duration in " + uri;
            } else {
                duration = Long.parseLong(millis);
            }
        } catch (RuntimeException e) {
            error = String.valueOf(e.getMessage());
        } finally {
            retriever.release();
        }
        final String loadError = error;
        // Like the widget, report the result after loadVideo has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadError != null) {
                    listener.onLoadError(loadError);
                } else {
                    mark();
                    loaded = true;
                    listener.onLoadSuccess();
                    scheduleFrame();
                }
            }
        });
    }

    public void playVideo() {
        mark();
        playing = true;
        scheduleFrame();
    }

    public void pauseVideo() {
        mark();
        playing = false;
    }

    public void seekTo(long positionMillis) {
        position = Math.max(0, loaded ? Math.min(positionMillis, duration) : positionMillis);
        positionSince = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        if (!isAdvancing()) {
            return position;
        }
        return Math.min(duration, position + SystemClock.uptimeMillis() - positionSince);
    }

    public long getDuration() {
        return duration;
    }

    /** 0 is silent, 1 full volume. */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void pauseRendering() {
        mark();
        rendering = false;
        handler.removeCallbacks(frame);
    }

    public void resumeRendering() {
        mark();
        rendering = true;
        scheduleFrame();
    }

    public void shutdown() {
        handler.removeCallbacksAndMessages(null);
        mark();
        playing = false;
        loaded = false;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        listener.onClick();
        return true;
    }

    /** Fixes the position reached so far, before the playing state changes. */
    private void mark() {
        position = getCurrentPosition();
        positionSince = SystemClock.uptimeMillis();
    }

    private boolean isAdvancing() {
        return loaded && playing && rendering;
    }

    private void scheduleFrame() {
        handler.removeCallbacks(frame);
        if (isAdvancing()) {
            handler.postDelayed(frame, FRAME_MILLIS);
        }
    }

    private void onFrame() {
        if (!isAdvancing()) {
            return;
        }
        long now = getCurrentPosition();
        listener.onNewFrame();
        if (now >= duration) {
            mark();
            playing = false;
            listener.onCompletion();
        } else {
            scheduleFrame();
        }
    }
}
