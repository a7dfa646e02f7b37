/*
 * Supplies BaseVrModel with hard-coded tables for an eight-core device. The constructor sets three
 * default CoreAffinity entries and registers ClockLevels for four "SM-R32x" keys. The three init
 * hooks each place a four-value "default" row in cpuClocks, busClocks or gpuClocks.
 * setThreadSchedFifo sets affinity to cores 4 to 7 before delegating.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.BaseVrModel;
import unnamed.ClockLevels;
import unnamed.CoreAffinity;
import unnamed.VrHelper;

public class S6Flat_EXYNOS7420 extends BaseVrModel {

    public S6Flat_EXYNOS7420(Context context) {
        super(context);

        // Each of the three threads is restricted to cores 0 to 3.
        coreAffinities.put("default", new CoreAffinity[]{
                new CoreAffinity("mali-renderer", new int[]{0, 1, 2, 3}),
                new CoreAffinity("mali-cmar-backe", new int[]{0, 1, 2, 3}),
                new CoreAffinity("mali-event-hnd", new int[]{0, 1, 2, 3})
        });

        // Each key gets its own ClockLevels instance with the same six numbers. The rows differ
        // from S6Edge_EXYNOS7420 only in the first two values, 600 and 590 here against 550 and
        // 540 there.
        profiles.put("SM-R322", new ClockLevels(new int[]{600, 590, 395, 440, 600000, 266}));
        profiles.put("SM-R323", new ClockLevels(new int[]{600, 590, 395, 440, 600000, 266}));
        profiles.put("SM-R324", new ClockLevels(new int[]{600, 590, 395, 440, 600000, 266}));
        profiles.put("SM-R325", new ClockLevels(new int[]{600, 590, 395, 440, 600000, 266}));
    }

    @Override
    public void loadProfiles() {

        cpuClocks.put("default", new int[]{600000, 600000, 600000, 600000});
    }

    @Override
    public void initSettings() {
        // Bus values rise evenly, 800000 to 1100000 in steps of 100000.
        busClocks.put("default", new int[]{800000, 900000, 1000000, 1100000});
    }

    @Override
    public void initHardware() {
        // GPU values rise across all four slots: 266, 350, 420, 544.
        gpuClocks.put("default", new int[]{266, 350, 420, 544});
    }

    @Override
    public boolean setThreadSchedFifo(String pkgName, int maxCpuFreq, int minBusFreq, int minGpuFreq) {
        // The core list 4 to 7 goes to VrHelper together with minBusFreq, before the base call.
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
        return "MALI_T760_EXYNOS_7420";
    }
}
