/*
 * Decides whether the tsp, touchkey and epen input nodes should be disabled and writes that
 * decision out. onCreate seeds the dock, mount, tethered-call, feature and screen flags from
 * settings and PowerManager. Each event callback then changes one or two flags and compares
 * shouldDisableInput before and after, calling applyInputState only when the result flips. The
 * value written is "0" to disable and "1" to enable, and VrManagerHelper.vrApiVersion picks one of
 * three ways to deliver it.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

import java.io.File;
import java.io.IOException;

public class InputRestrictionController extends VrEventReceiver {
    private final Context context;
    private final PopupController listener;
    /**
     * Read only in onCreate from "feature_device_input_restriction" with default true, so later
     * changes to that setting are not seen until onCreate runs again.
     */
    private boolean featureEnabled;
    private boolean tetheredCallActive;
    private boolean docked;
    /**
     * Changed only by the proximity callbacks: near sets it true and far sets it false. It starts
     * false in onCreate.
     */
    private boolean undockedInputAllowed;
    private boolean dockConnected;
    private boolean mounted;
    private boolean screenOn;

    public InputRestrictionController(Context context, PopupController listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        docked = isDockStateFlagSet();
        dockConnected = isDockConnected();
        mounted = isMounted();

        undockedInputAllowed = false;

        // Must follow the docked assignment, because isTetheredCallActive reads docked. It is
        // computed again on dock.
        tetheredCallActive = isTetheredCallActive();
        featureEnabled = isInputRestrictionEnabled();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The interactive state serves as the initial screen flag until onScreenOn or onScreenOff
        // arrives.
        screenOn = pm.isInteractive();
    }

    @Override
    public void onDeviceProximityFar() {
        // Because of the before/after comparison, applyInputState runs only on a real transition,
        // so repeated far events write nothing.
        boolean disabledBefore = shouldDisableInput();
        undockedInputAllowed = false;
        boolean disabledAfter = shouldDisableInput();

        if (disabledBefore != disabledAfter) {
            applyInputState(disabledAfter);
        }
    }

    @Override
    public void onDeviceProximityNear() {
        boolean disabledBefore = shouldDisableInput();
        undockedInputAllowed = true;
        boolean disabledAfter = shouldDisableInput();

        if (disabledBefore != disabledAfter) {
            applyInputState(disabledAfter);
        }
    }

    @Override
    public void onPreDock(int flags) {
        boolean disabledBefore = shouldDisableInput();
        // Bit 0x20 of the dock flags decides docked. This is the same bit that isDockStateFlagSet
        // tests in "hmt_dock_state" at startup.
        docked = (flags & 0x20) != 0;
        // Recomputed after docked changes because it reads docked. When docked is false it is
        // false whatever the setting holds.
        tetheredCallActive = isTetheredCallActive();
        dockConnected = true;
        boolean disabledAfter = shouldDisableInput();

        if (disabledBefore != disabledAfter) {
            applyInputState(disabledAfter);
        }
    }

    @Override
    public void onPostUnDock(int flags) {
        boolean disabledBefore = shouldDisableInput();
        docked = (flags & 0x20) != 0;
        // With dockConnected false, both modes in shouldDisableInput are false, so input is
        // re-enabled whatever bit 0x20 of the flags holds.
        dockConnected = false;
        boolean disabledAfter = shouldDisableInput();

        if (disabledBefore != disabledAfter) {
            applyInputState(disabledAfter);
        }
    }

    @Override
    public void onPostMount() {
        boolean disabledBefore = shouldDisableInput();
        mounted = true;
        boolean disabledAfter = shouldDisableInput();

        if (disabledBefore != disabledAfter) {
            applyInputState(disabledAfter);
        }
    }

    @Override
    public void onPostUnMount() {
        boolean disabledBefore = shouldDisableInput();
        mounted = false;
        boolean disabledAfter = shouldDisableInput();

        if (disabledBefore != disabledAfter) {
            applyInputState(disabledAfter);
        }
    }

    @Override
    public void onScreenOn() {
        boolean disabledBefore = shouldDisableInput();
        screenOn = true;
        boolean disabledAfter = shouldDisableInput();

        if (disabledBefore != disabledAfter) {
            applyInputState(disabledAfter);
        }
    }

    @Override
    public void onScreenOff() {
        boolean disabledBefore = shouldDisableInput();
        screenOn = false;
        boolean disabledAfter = shouldDisableInput();

        if (disabledBefore != disabledAfter) {
            applyInputState(disabledAfter);
        }
    }

    private boolean isInputRestrictionEnabled() {
        return VrSettings.getBoolean(context.getContentResolver(), "feature_device_input_restriction", true);
    }

    private boolean isTetheredCallActive() {
        return docked && VrSettings.getBoolean(context.getContentResolver(), "tethered_call_surfaceflinger_3010", true);
    }

    private int getDockState() {
        return GlobalSettings.getInt(context.getContentResolver(), "hmt_dock_state", 0);
    }

    public boolean isDockStateFlagSet() {
        return (getDockState() & 0x20) != 0;
    }

    private boolean isDockConnected() {
        return GlobalSettings.getBoolean(context.getContentResolver(), "hmt_dock", false);
    }

    private boolean isMounted() {
        return GlobalSettings.getBoolean(context.getContentResolver(), "hmt_mount", false);
    }

    // Input is disabled only while the restriction feature is on and either the docked or the undocked conditions hold
    private boolean shouldDisableInput() {
        if (!featureEnabled) return false;

        // Docked mode needs all five flags. For example, docked, connected, screen on and tethered
        // call active but not mounted keeps input enabled until onPostMount arrives.
        boolean dockedMode = docked && dockConnected && screenOn && tetheredCallActive && mounted;
        // Undocked mode ignores the mount and tethered-call flags. With the dock connected, the
        // screen on and a near proximity event, input is disabled.
        boolean undockedMode = !docked && dockConnected && screenOn && undockedInputAllowed;
        return dockedMode || undockedMode;
    }

    private void applyInputState(final boolean disabled) {
        Logger.verboseCaller("setDeviceInputDisabled disabled=" + disabled);

        String value = disabled ? "0" : "1";

        // API 14 or higher writes through SysfsWriter.write. API 2 to 13 passes the value to the
        // VR manager service as tsp_enabled, touchkey_enabled or epen_enabled. Below 2 it writes
        // the file directly. For example, vrApiVersion 10 takes the middle path.
        if (VrManagerHelper.vrApiVersion >= 14) {
            // Each node is handled only if its path exists, so a missing node is skipped without
            // affecting the others.
            if (SysfsWriter.resolve("/sys/class/sec/tsp/input/enabled").exists()) {
                SysfsWriter.write(context, "/sys/class/sec/tsp/input/enabled", value, false);
            }
            if (SysfsWriter.resolve("/sys/class/sec/sec_touchkey/input/enabled").exists()) {
                SysfsWriter.write(context, "/sys/class/sec/sec_touchkey/input/enabled", value, false);
            }
            if (SysfsWriter.resolve("/sys/class/sec/sec_epen/input/enabled").exists()) {
                SysfsWriter.write(context, "/sys/class/sec/sec_epen/input/enabled", value, false);
            }
        } else if (VrManagerHelper.vrApiVersion >= 2) {
            if (SysfsWriter.resolve("/sys/class/sec/tsp/input/enabled").exists()) {
                VrManagerHelper.setSystemOption(context.getSystemService(VrManagerHelper.vrManagerServiceName), "tsp_enabled", value);
            }
            if (SysfsWriter.resolve("/sys/class/sec/sec_touchkey/input/enabled").exists()) {
                VrManagerHelper.setSystemOption(context.getSystemService(VrManagerHelper.vrManagerServiceName), "touchkey_enabled", value);
            }
            if (SysfsWriter.resolve("/sys/class/sec/sec_epen/input/enabled").exists()) {
                VrManagerHelper.setSystemOption(context.getSystemService(VrManagerHelper.vrManagerServiceName), "epen_enabled", value);
            }
        } else {
            if (SysfsWriter.resolve("/sys/class/sec/tsp/input/enabled").exists()) {
                writeSysfs("/sys/class/sec/tsp/input/enabled", value);
            }
            if (SysfsWriter.resolve("/sys/class/sec/sec_touchkey/input/enabled").exists()) {
                writeSysfs("/sys/class/sec/sec_touchkey/input/enabled", value);
            }
            if (SysfsWriter.resolve("/sys/class/sec/sec_epen/input/enabled").exists()) {
                writeSysfs("/sys/class/sec/sec_epen/input/enabled", value);
            }
        }
    }

    private void writeSysfs(String path, String value) {
        // An IOException is logged and swallowed, so the remaining nodes are still tried and the
        // caller never learns of the failure.
        try {
            FileUtils.write(SysfsWriter.resolve(path), value);
        } catch (IOException e) {
            Logger.errorCaller("writeStringToFile() write failed. message:" + e.getMessage());
        }
    }
}
