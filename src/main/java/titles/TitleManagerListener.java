package titles;

/**
 * Told when a TitleManager has started: onStart at once, then onReady when its stored title data
 * can be read, or onNotReady when the storage cannot be opened. Each screen overrides only the
 * calls it needs.
 */
public interface TitleManagerListener {
    default void onStart() {
    }

    /**
     * Runs on the main thread, after the background read.
     */
    default void onReady() {
    }

    default void onNotReady() {
    }
}
