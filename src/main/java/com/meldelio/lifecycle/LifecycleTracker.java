/*
 * Lifecycle and navigation events are reported by forwarding each call to
 * Meldelio.evaluateEventWithQueue along with this tracker instance and the fully qualified class
 * name. The tracker holds no state of its own, so calls may come in any order and any number of
 * times; what happens to each event is decided by the queue.
 */
package com.meldelio.lifecycle;

import android.net.Uri;

import com.meldelio.Meldelio;

/**
 * Every method forwards its name and arguments to the Meldelio event queue, so the string names
 * must match the method names.
 */
public class LifecycleTracker {

    public void trackActivity(String activityName) {
        Meldelio.evaluateEventWithQueue(this, LifecycleTracker.class.getName(), "trackActivity", new Object[]{activityName});
    }

    public void trackAppBackgrounded() {
        // Methods without parameters pass an empty Object array rather than null.
        Meldelio.evaluateEventWithQueue(this, LifecycleTracker.class.getName(), "trackAppBackgrounded", new Object[]{});
    }

    public void trackAppCrash(String crashInfo) {
        Meldelio.evaluateEventWithQueue(this, LifecycleTracker.class.getName(), "trackAppCrash", new Object[]{crashInfo});
    }

    public void trackAppForegrounded() {
        Meldelio.evaluateEventWithQueue(this, LifecycleTracker.class.getName(), "trackAppForegrounded", new Object[]{});
    }

    public void trackAppInstall() {
        Meldelio.evaluateEventWithQueue(this, LifecycleTracker.class.getName(), "trackAppInstall", new Object[]{});
    }

    public void trackAppLaunch() {
        Meldelio.evaluateEventWithQueue(this, LifecycleTracker.class.getName(), "trackAppLaunch", new Object[]{});
    }

    public void trackAppUpgrade() {
        Meldelio.evaluateEventWithQueue(this, LifecycleTracker.class.getName(), "trackAppUpgrade", new Object[]{});
    }

    public void trackDeepLinkOpened(String source, Uri uri) {
        // Arguments go into the array in parameter order, source before uri, and are passed on
        // unchecked.
        Meldelio.evaluateEventWithQueue(this, LifecycleTracker.class.getName(), "trackDeepLinkOpened", new Object[]{source, uri});
    }

}
