/*
 * Callback for proximity readings that turn to near or far.
 */
package unnamed;

public interface ProximityListener {
    void onNear();

    void onFar();
}
