package com.google.vr.sdk.widgets.video;

/**
 * Stand-in for the Google VR video widget's event listener (the VR SDK is not served here). Each event does nothing
 * unless a subclass overrides it.
 */
public class VrVideoEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    /** Called for each frame shown while the video plays. */
    public void onNewFrame() {
    }

    public void onCompletion() {
    }
}
