/*
 * Sets and reads headset feature settings by reflection, choosing member names by SDK level:
 * sem-prefixed names from SDK 24, and unprefixed plural names below it. The feature id constant is
 * read once after the branch, so both paths share the same code for it.
 */
package unnamed;

import android.bluetooth.BluetoothHeadset;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BluetoothHeadsetCompat {
    private static final Class<?> bluetoothHeadsetClass = BluetoothHeadset.class;
    private static Method setFeatureSettingMethod;
    private static Method getFeatureSettingMethod;
    private static Field featureIdAllowedBvraField;
    public static final int featureIdAllowedBvra;

    static {
        if (Build.VERSION.SDK_INT >= 24) {
            setFeatureSettingMethod =
                    ReflectUtil.findMethod(bluetoothHeadsetClass, "semSetFeatureSetting", int.class, int.class);
            getFeatureSettingMethod =
                    ReflectUtil.findMethod(bluetoothHeadsetClass, "semGetFeatureSetting", int.class);
            featureIdAllowedBvraField =
                    ReflectUtil.findField(bluetoothHeadsetClass, "SEM_FEATURE_ID_ALLOWED_BVRA");
        } else {
            setFeatureSettingMethod =
                    ReflectUtil.findMethod(bluetoothHeadsetClass, "setFeatureSettings", int.class, int.class);
            getFeatureSettingMethod =
                    ReflectUtil.findMethod(bluetoothHeadsetClass, "getFeatureSettings", int.class);
            featureIdAllowedBvraField =
                    ReflectUtil.findField(bluetoothHeadsetClass, "FEATURE_ID_ALLOWED_BVRA");
        }
        // Read after either branch with a null target; 400 is passed as the default argument.
        featureIdAllowedBvra = ReflectUtil.getFieldValue(null, 400, featureIdAllowedBvraField);
    }

    public static boolean setFeatureSetting(BluetoothHeadset headset, int featureId, int value) {
        // Returns a boolean, with false passed as the default argument.
        return ReflectUtil.invokeMethod(headset, false, setFeatureSettingMethod, featureId, value);
    }

    public static int getFeatureSetting(BluetoothHeadset headset, int featureId) {
        // 0 is the default argument passed here.
        return ReflectUtil.invokeMethod(headset, 0, getFeatureSettingMethod, featureId);
    }
}
