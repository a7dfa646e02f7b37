package unnamed;

/**
 * Called only when the screen state differs from the last one seen.
 */
public interface ScreenStateListener {
    void onScreenOn();

    void onScreenOff();
}
