/*
 * Supplies hard-coded tables for an eight-core device to BaseVrModel. The constructor maps four
 * named threads to cores 0 to 3. The init hooks store single "default" arrays for cpu, bus and
 * GPU. setThreadSchedFifo sets a 4-to-7 core affinity through VrHelper and then returns the base
 * class result. isDeviceReady always gives false.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.BaseVrModel;
import unnamed.CoreAffinity;
import unnamed.VrHelper;

public class Note8_EXYNOS8895 extends BaseVrModel {

    public Note8_EXYNOS8895(Context context) {
        super(context);

        // The first two entries pass a third argument of 1 that the last two leave out, so they go
        // through a different CoreAffinity constructor.
        coreAffinities.put("default", new CoreAffinity[]{
                new CoreAffinity("mali-cmar-backe", new int[]{0, 1, 2, 3}, 1),
                new CoreAffinity("mali-event-hnd", new int[]{0, 1, 2, 3}, 1),
                new CoreAffinity("Worker Thread", new int[]{0, 1, 2, 3}),
                new CoreAffinity("FMOD mixer thre", new int[]{0, 1, 2, 3})
        });
    }

    @Override
    public void loadProfiles() {
        // The cpu and bus arrays hold one repeated value each, so the slot index does not change
        // the result.
        cpuClocks.put("default", new int[]{312000, 312000, 312000, 312000});
    }

    @Override
    public void initSettings() {
        busClocks.put("default", new int[]{1066000, 1066000, 1066000, 1066000});
    }

    @Override
    public void initHardware() {
        // The GPU row has only two distinct values, 260 for the lower two slots and 338 for the
        // upper two.
        gpuClocks.put("default", new int[]{260, 260, 338, 338});
    }

    @Override
    public boolean setThreadSchedFifo(String pkgName, int maxCpuFreq, int minBusFreq, int minGpuFreq) {
        VrHelper.setThreadAffinity(context, minBusFreq, new int[]{4, 5, 6, 7});

        return super.setThreadSchedFifo(pkgName, maxCpuFreq, minBusFreq, minGpuFreq);
    }

    @Override
    public boolean isDeviceReady() {
        return false;
    }

    @Override
    public int getBusMax() {
        return -1;
    }

    @Override
    public int getBusMin() {
        return -1;
    }

    @Override
    public int getCpuCoreNum() {
        return 8;
    }

    @Override
    public String getOption_DEVICE_GPU() {
        return "MALI_G71_EXYNOS_8895";
    }
}
