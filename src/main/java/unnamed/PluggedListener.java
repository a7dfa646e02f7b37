/*
 * Callback given the new charging source value when it changes.
 */
package unnamed;

public interface PluggedListener {
    void onPluggedChanged(int plugged);
}
