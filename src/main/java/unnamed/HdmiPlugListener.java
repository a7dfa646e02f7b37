/*
 * Callback told when the HDMI connection state flips, given the new state.
 */
package unnamed;

public interface HdmiPlugListener {
    void onConnectionChanged(boolean connected);
}
