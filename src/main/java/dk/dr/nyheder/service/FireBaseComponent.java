package dk.dr.nyheder.service;

/**
 * Gives the Firebase services what they need.
 */
public class FireBaseComponent {

    /**
     * One handler is shared by every service this injects into.
     */
    private final TokenRefreshHandler tokenRefreshHandler = new TokenRefreshHandler();

    public void inject(FCMInstanceIdService service) {
        service.tokenRefreshHandler = tokenRefreshHandler;
    }
}
