/*
 * Listens to the default proximity sensor and reports near or far to one ProximityListener,
 * dropping any reading equal to the previous one. register and unregister attach and detach this
 * object from the sensor manager. setListener must be called first, because onSensorChanged calls
 * the listener without a null check.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ProximitySensorMonitor implements SensorEventListener {

    private final Context context;
    private final SensorManager sensorManager;
    private final Sensor proximitySensor;
    /**
     * Starting at -1 makes the first reading differ from it, so that reading is reported unless it
     * is exactly -1.
     */
    private float lastValue = -1;

    private ProximityListener listener;

    public ProximitySensorMonitor(Context context) {
        this.context = context;
        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        this.proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void register() {
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        String name = event.sensor.getName();
        float value = event.values[0];
        // Any reading below the sensor's maximum range counts as near. Example: with a max of 5.0,
        // a value of 0.0 calls onNear, 5.0 calls onFar, and a second 5.0 is ignored.
        float max = proximitySensor.getMaximumRange();

        Logger.verbose("onSensorChanged name=[" + name + "(" + type + ")] value=" + value + "mLastValue" + lastValue + " max=" + max);

        if(lastValue != value) {
        if ( type == Sensor.TYPE_PROXIMITY) {

                if (value < max) {
                    listener.onNear();
                } else {
                    listener.onFar();
                }
            } else {
                Logger.warn("unknown type type");
            }

            // lastValue is updated even when the event's type is not proximity.
            lastValue = value;
        } else {
            Logger.warn("onSensorChanged ignored.");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Logger.verbose("onAccuracyChanged sensor=" + sensor + " accuracy=" + accuracy);

    }

    public void setListener(ProximityListener listener) {
        this.listener = listener;
    }
}
