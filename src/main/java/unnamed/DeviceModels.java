package unnamed;

import android.os.Build;

/**
 * Maps Build.MODEL (for example "SM-G950F") to a DeviceModel by its model-number prefix.
 */
public class DeviceModels {
    // Model-number prefixes; the letters after them only tell carrier and region variants apart.
    private static final String[][] modelPrefixes = {
            {"SM-N910", "Note4"}, {"SM-N916", "Note4"},
            {"SM-G920", "S6Flat"}, {"SM-G925", "S6Edge"}, {"SM-G928", "S6Plus"},
            {"SM-N920", "Note5"},
            {"SM-G930", "S7Flat"}, {"SM-G935", "S7Edge"},
            {"SM-N930", "Note7"}, {"SM-N935", "NoteFE"},
            {"SM-G950", "S8"}, {"SM-G955", "S8Plus"}, {"SM-N950", "Note8"},
            {"SM-A530", "A5_2018"}, {"SM-A730", "A7_2018"},
            {"SM-G960", "S9"}, {"SM-G965", "S9Plus"}, {"SM-G885", "A8_STAR"},
            {"SM-N960", "Note9"}, {"SM-A920", "A9Y_2018"},
            {"SM-G970", "BEYOND0"}, {"SM-G973", "BEYOND1"}, {"SM-G975", "BEYOND2"}, {"SM-G977", "BEYONDX"},
    };

    /**
     * The current phone's model, or null when Build.MODEL matches none of the known prefixes.
     */
    static DeviceModel current() {
        String model = getModel();
        if (model == null) {
            return null;
        }
        for (String[] entry : modelPrefixes) {
            if (model.startsWith(entry[0])) {
                return DeviceModel.valueOf(entry[1]);
            }
        }
        return null;
    }

    /**
     * The model-class prefix, such as "S8" or "A5_2018"; null for an unknown phone.
     */
    public static String getDeviceModelName() {
        DeviceModel model = current();
        return model == null ? null : model.toString();
    }

    public static boolean isModelOf(DeviceModel model) {
        return model != null && model == current();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The firmware's build changelist number (ro.build.changelist), or null where it is not set.
     */
    public static String getChangelist() {
        return SystemPropertiesCompat.get("ro.build.changelist");
    }
}
