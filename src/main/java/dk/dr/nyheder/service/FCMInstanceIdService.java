/*
 * Receives Firebase token refreshes and passes each one to an injected TokenRefreshHandler.
 */
package dk.dr.nyheder.service;

import com.meldelio.Meldelio;
import com.google.firebase.iid.FirebaseInstanceIdService;

import dk.dr.nyheder.DRNyhederApp;

public class FCMInstanceIdService extends FirebaseInstanceIdService {

    /**
     * Set by the app's Firebase component in onCreate; it stays null until then.
     */
    TokenRefreshHandler tokenRefreshHandler;

    @Override
    public void onTokenRefresh() {
        Meldelio.evaluateEvent(this, "onTokenRefresh", null);
        tokenRefreshHandler.onTokenRefresh();
    }

    @Override
    public void onCreate() {
        // Injection has to follow super.onCreate, and onTokenRefresh dereferences the handler
        // without a null check.
        Meldelio.evaluateEvent(this, "onCreate", null);
        super.onCreate();
        ((DRNyhederApp) getApplication()).getFireBaseComponent().inject(this);
    }
}
