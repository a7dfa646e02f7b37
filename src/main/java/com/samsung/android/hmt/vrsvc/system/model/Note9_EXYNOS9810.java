/*
 * Describes an eight-core device to BaseVrModel through fixed tables. The constructor maps four
 * named threads to cores 0 to 3, two of them with an extra argument of 1. Each init hook stores a
 * single "default" row in cpuClocks, busClocks or gpuClocks. setThreadSchedFifo sets core affinity
 * 4 to 7 and then returns the superclass result.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.BaseVrModel;
import unnamed.CoreAffinity;
import unnamed.VrHelper;

public class Note9_EXYNOS9810 extends BaseVrModel {

    public Note9_EXYNOS9810(Context context) {
        super(context);

        // The two entries ending in 1 use the three-argument CoreAffinity constructor; the others
        // use the two-argument one.
        coreAffinities.put("default", new CoreAffinity[]{
                new CoreAffinity("mali-cmar-backe", new int[]{0, 1, 2, 3}, 1),
                new CoreAffinity("mali-event-hnd", new int[]{0, 1, 2, 3}, 1),
                new CoreAffinity("Worker Thread", new int[]{0, 1, 2, 3}),
                new CoreAffinity("FMOD mixer thre", new int[]{0, 1, 2, 3})
        });
    }

    @Override
    public void loadProfiles() {
        // The cpu and bus rows each repeat one value four times, so any slot gives the same
        // figure.
        cpuClocks.put("default", new int[]{263250, 263250, 263250, 263250});
    }

    @Override
    public void initSettings() {
        busClocks.put("default", new int[]{858000, 858000, 858000, 858000});
    }

    @Override
    public void initHardware() {
        // The GPU row steps once, from 260 in slots 0 and 1 to 338 in slots 2 and 3.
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
        return "MALI_G72_EXYNOS_9810";
    }
}
