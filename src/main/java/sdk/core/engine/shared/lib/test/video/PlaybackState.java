package sdk.core.engine.shared.lib.test.video;

/** The steps of a video test as the player reports them. */
public enum PlaybackState {
    /**
     * The steps of a test, as a listener's onStateChanged receives them.
     */
    GETTING_INFORMATION,
    PLAYER_PREPARING,
    PLAYER_READY,
    STARTED,
    START_BUFFERING,
    STOP_BUFFERING,
    INTENTIONAL_INTERRUPTED,
    ERROR,
    FINISHED
}
