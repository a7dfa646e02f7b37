/*
 * STAND-IN for the phone's vendor temperature manager (part of the phone's system, not rebuilt).
 * It holds the surface temperature and head-mount level that a run sets, so the app's
 * SemTemperatureCompat finds the manager it looks up by name.
 */
package com.samsung.android.os;

import android.content.Context;

public class SemTemperatureManager {
    public static final int HMT_LEVEL_NORMAL = 0;
    public static final int HMT_LEVEL_WARNING = 1;
    public static final int HMT_LEVEL_DANGEROUS = 2;
    public static final int UNSUPPORTED = -1;

    public static int surfaceTemperature = 300;
    public static int headMountTheaterLevel = HMT_LEVEL_NORMAL;

    public static int getPredictedSurfaceTemperature(Context context) {
        return surfaceTemperature;
    }

    public static int getHeadMountTheaterLevel(Context context) {
        return headMountTheaterLevel;
    }
}
