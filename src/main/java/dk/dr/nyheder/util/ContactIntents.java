package dk.dr.nyheder.util;

import android.content.Context;
import android.content.Intent;

import com.meldelio.Meldelio;

import dk.dr.nyheder.activity.ExternalWebViewActivity;

/**
 * Intents that reach the newsroom.
 */
public final class ContactIntents {

    private ContactIntents() {
    }

    /** Opens the contact page at uri in the app's own browser. */
    public static Intent createContactIntent(Context context, String uri) {
        Meldelio.evaluateEvent(ContactIntents.class, "createContactIntent", new Object[] {context, uri});
        return new Intent(context, ExternalWebViewActivity.class).putExtra("uri", uri);
    }
}
