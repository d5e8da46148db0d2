package callid.name.announcer.geofence.ui

/**
 * Wraps data exposed through LiveData that must be handled once.
 */
open class Event<out T>(private val content: T) {

    /**
     * Not synchronized, so read the content on one thread, as LiveData observers do on the main
     * thread.
     */
    private var hasBeenHandled = false

    /**
     * The content the first time it is read, null afterwards.
     */
    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) null else {
            // The content is marked handled before it is returned, so every later read gives null.
            hasBeenHandled = true
            content
        }
}
