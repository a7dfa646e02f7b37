/*
 * Callback receiving one battery reading plus a flag for forced dispatch.
 */
package unnamed;

public interface BatteryInfoListener {
    void onBatteryInfo(int level, int status, int plugged, int temperature, boolean force);

}
