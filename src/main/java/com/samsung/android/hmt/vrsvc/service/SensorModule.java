/*
 * Wraps a native sensor library behind static methods. The static initializer loads the library
 * unless the build check says otherwise. Each getter or setter for proximity, headset, brightness,
 * volume, device status, serial and UUID makes its native call while holding one shared lock, so
 * calls made through these wrappers never overlap. Mount and plug events arriving through
 * notifyMountEvent and notifyHeadsetPluggedEvent are passed on to the single Callback stored by
 * regsiterListener. The version and ABI lookups fall back to "unknown", so init can log them even
 * when the library did not load.
 */
package com.samsung.android.hmt.vrsvc.service;

import android.text.TextUtils;

import unnamed.Callback;
import unnamed.Logger;
import unnamed.VrModeChecker;

public class SensorModule {
    /**
     * Reset to 0 by init under the lock; nothing else in this class reads or writes it.
     */
    protected static int status;

    static {
        // Loading is skipped when VrModeChecker reports that build type. Native calls then throw
        // UnsatisfiedLinkError, and only the version and ABI getters catch it.
        if (!VrModeChecker.isRobolectricBuild()) {
            System.loadLibrary("VrSensorModule");
        }
    }

    private static String testSerial;
    private static String testUUID;

    /**
     * Single monitor shared by every native wrapper below, serializing access to the native module
     * across threads.
     */
    private static Object lock = new Object();

    public static void init() {
        synchronized (lock) {
            status = 0;
        }
        // Both getters take the lock themselves; without a loaded library this still logs
        // "unknown" for both values instead of throwing.
        Logger.verbose("SensorModule initialize SensorModule ver=" + getVRSensorModuleVersion() + " ABI=" + getVRSensorModuleABI());
    }

    public static int getProximity() {
        Logger.debugCaller("Sensor nativeGetProximity");
        synchronized (lock) {
            // Returns the native result unchanged; like the other wrappers, it adds only locking
            // and debug logging.
            int r = nativeVrGetProximity();
            Logger.debugCaller("Sensor nativeGetProximity ret = " + r);
            return r;
        }
    }

    public static int setProximity() {
        Logger.debugCaller("Sensor nativeSetProximity");
        synchronized (lock) {
            int r = nativeVrSetProximity();
            Logger.debugCaller("Sensor nativeSetProximity ret = " + r);
            return r;
        }
    }

    public static int setTvrHeadset() {
        Logger.debugCaller("Sensor nativeVrSetTvrHeadset");
        synchronized (lock) {
            int r = nativeVrSetTvrHeadset();
            Logger.debugCaller("Sensor nativeVrSetTvrHeadset ret = " + r);
            return r;
        }
    }

    public static int setTvrBrightness(int level) {
        Logger.debugCaller("Sensor nativeVrSetTvrBrightness");
        synchronized (lock) {
            // The level is passed through without range checking, so any bounds are enforced only
            // by the native side.
            int r = nativeVrSetTvrBrightness(level);
            Logger.debugCaller("Sensor nativeVrSetTvrBrightness " + level + " ret = " + r);
            return r;
        }
    }

    public static int getTvrVolume() {
        Logger.debugCaller("Sensor nativeVrGetTvrVolume");
        synchronized (lock) {
            int r = nativeVrGetTvrVolume();
            Logger.debugCaller("Sensor nativeVrGetTvrVolume ret = " + r);
            return r;
        }
    }

    public static int setTvrVolume(int level) {
        Logger.debugCaller("Sensor nativeVrSetTvrVolume");
        synchronized (lock) {
            int r = nativeVrSetTvrVolume(level);
            Logger.debugCaller("Sensor nativeVrSetTvrVolume " + level + " ret = " + r);
            return r;
        }
    }

    public static int getTvrDeviceStatus() {
        synchronized (lock) {
            return nativeVrGetTvrDeviceStatus();
        }
    }

    public static String getSerial() {
        synchronized (lock) {
            return nativeVrGetSerial();
        }
    }

    public static String getSerialWithFactoryMode() {
        synchronized (lock) {
            return nativeVrGetSerialWithFactoryMode();
        }
    }

    public static String getUUID() {
        synchronized (lock) {
            return nativeVrGetUUID();
        }
    }

    public static String getVRSensorModuleVersion() {
        String version = null;
        synchronized (lock) {
            try {
                // Caught here so that a missing or unlinked library yields the fallback string
                // instead of an error escaping from init.
                version = nativeGetVRSensorModuleVersion();
            } catch (UnsatisfiedLinkError e) {
                Logger.error(e.getMessage());
            }
        }
        // Both null (the call failed) and an empty string map to "unknown".
        return TextUtils.isEmpty(version) ? "unknown" : version;
    }

    public static String getVRSensorModuleABI() {
        String abi = null;
        synchronized (lock) {
            try {
                abi = nativeGetABI();
            } catch (UnsatisfiedLinkError e) {
                Logger.error(e.getMessage());
            }
        }
        return TextUtils.isEmpty(abi) ? "unknown" : abi;
    }

    public static void setTestSerial(String v) {
        testSerial = v;
    }

    public static void setTestUUID(String v) {
        testUUID = v;
    }

    private static Callback nativeListener;

    public static void notifyMountEvent(int mount) {
        Logger.verbose("notifyMountEvent mount=" + mount);
        // Reads the field once into a local, so the null check and the call use the same reference
        // even if regsiterListener replaces it in between.
        Callback listener = nativeListener;
        if (listener != null) {
            // Only the value 1 counts as mounted; 0, 2 or -1 all report false.
            listener.onEnabledChanged(mount == 1);
        } else {
            Logger.warn("Sensor Module Native Listener not registered.");
        }
    }

    public static void notifyHeadsetPluggedEvent(int plugged) {
        Logger.verbose("notifyHeadsetPluggedEvent plugged=" + plugged);
        if (nativeListener != null) {
            // As with mount, plugged is true only for the value 1.
            nativeListener.onStateChanged(plugged == 1);
        } else {
            Logger.warn("Sensor Module Native Listener not registered.");
        }
    }

    public static void regsiterListener(Callback listener) {
        // Holds a single listener: a second registration replaces the first, and passing null
        // makes both notify methods log a warning instead of calling back.
        nativeListener = listener;
    }

    /**
     * These four natives are public and have no wrapper, so calling them does not take the lock
     * that the other methods use.
     */
    public native static int nativeVrFileOpen();

    public native static void nativeVrFileClose();

    public native static int nativeVrStartRelay();

    public native static void nativeVrStopRelay();

    private native static int nativeVrSetProximity();

    private native static int nativeVrGetProximity();

    private native static int nativeVrSetTvrHeadset();

    private native static int nativeVrSetTvrBrightness(int level);

    private native static int nativeVrGetTvrVolume();

    private native static int nativeVrSetTvrVolume(int level);

    private native static int nativeVrGetTvrDeviceStatus();

    private native static String nativeVrGetSerial();

    private native static String nativeVrGetSerialWithFactoryMode();

    private native static String nativeVrGetUUID();

    private native static String nativeGetVRSensorModuleVersion();

    private native static String nativeGetABI();
}
