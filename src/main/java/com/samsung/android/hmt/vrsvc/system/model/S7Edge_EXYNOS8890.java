/*
 * Describes an eight-core device to BaseVrModel with fixed tables. The constructor maps five named
 * threads to cores 0 to 3, two of them with an extra argument of 1. The init hooks store single
 * "default" rows for cpu, bus and GPU. setThreadSchedFifo sets core affinity 4 to 7 before
 * delegating, and isDeviceReady always returns false.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.BaseVrModel;
import unnamed.CoreAffinity;
import unnamed.VrHelper;

public class S7Edge_EXYNOS8890 extends BaseVrModel {

    public S7Edge_EXYNOS8890(Context context) {
        super(context);

        // Only the second and third entries use the three-argument CoreAffinity constructor.
        coreAffinities.put("default", new CoreAffinity[]{
                new CoreAffinity("mali-renderer", new int[]{0, 1, 2, 3}),
                new CoreAffinity("mali-cmar-backe", new int[]{0, 1, 2, 3}, 1),
                new CoreAffinity("mali-event-hnd", new int[]{0, 1, 2, 3}, 1),
                new CoreAffinity("Worker Thread", new int[]{0, 1, 2, 3}),
                new CoreAffinity("FMOD mixer thre", new int[]{0, 1, 2, 3})
        });
    }

    @Override
    public void loadProfiles() {

        // The cpu and bus rows repeat one value four times, so every slot reads the same.
        cpuClocks.put("default", new int[]{318500, 318500, 318500, 318500});

    }

    @Override
    public void initSettings() {

        busClocks.put("default", new int[]{1248000, 1248000, 1248000, 1248000});
    }

    @Override
    public void initHardware() {
        // The GPU row rises in its last two slots: 260, 260, 338, 419.
        gpuClocks.put("default", new int[]{260, 260, 338, 419});
    }

    @Override
    public boolean setThreadSchedFifo(String pkgName, int maxCpuFreq, int minBusFreq, int minGpuFreq) {
        // VrHelper gets the 4-to-7 core list and minBusFreq before the base call decides the
        // return value.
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
        return "MALI_T880_EXYNOS_8890";
    }
}
