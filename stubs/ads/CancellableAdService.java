package ads;

/**
 * Stand-in for the app's ad service, which can't be had here: it fetches and shows no ads. It keeps
 * whether an ad session is running: start() begins one (or resumes it), pause() holds it while the
 * user reads an article.
 */
public final class CancellableAdService {

    private boolean running;

    public void start() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
