package app.news.core.data.handler

import android.os.Handler
import android.os.Looper

/**
 * A main-thread handler with a flag its owner sets when it is destroyed, so no more work is posted.
 */
class SafeHandler {
    /**
     * Nothing here checks it; callers test it before posting.
     */
    var destroyed = false
    val handler = Handler(Looper.getMainLooper())
}
