package dk.dr.nyheder.service;

import com.batch.android.Batch;
import com.google.firebase.iid.FirebaseInstanceId;

import timber.log.Timber;

/**
 * Hands a refreshed Firebase push token on to Batch, which delivers the app's pushes.
 */
public class TokenRefreshHandler {

    public void onTokenRefresh() {
        // getToken returns null while no token exists yet, and that null goes on to Batch as it
        // is.
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token itself is kept out of the log.
        Timber.d("Push token refreshed");
        Batch.Push.setRegistrationToken(token);
    }
}
