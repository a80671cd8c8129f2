package app.news.core.data.handler

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Native-to-web-app calls made before the web app is ready, in order; the bridge threads add to it.
 */
class PendingJsQueue {
    /**
     * Concurrent, so bridge threads can add while the main thread drains it.
     */
    val queue: MutableCollection<String> = ConcurrentLinkedQueue()
}
