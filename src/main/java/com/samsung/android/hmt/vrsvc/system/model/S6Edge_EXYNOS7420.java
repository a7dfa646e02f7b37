/*
 * Gives BaseVrModel fixed tables for an eight-core device. The constructor registers three default
 * CoreAffinity entries and four ClockLevels profiles under separate "SM-R32x" keys. Each init hook
 * stores one four-value "default" row in cpuClocks, busClocks or gpuClocks. setThreadSchedFifo
 * pins affinity to cores 4 to 7 through VrHelper and then returns the base result.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.BaseVrModel;
import unnamed.ClockLevels;
import unnamed.CoreAffinity;
import unnamed.VrHelper;

public class S6Edge_EXYNOS7420 extends BaseVrModel {

    public S6Edge_EXYNOS7420(Context context) {
        super(context);

        // Three named threads, each limited to cores 0 to 3.
        coreAffinities.put("default", new CoreAffinity[]{
                new CoreAffinity("mali-renderer", new int[]{0, 1, 2, 3}),
                new CoreAffinity("mali-cmar-backe", new int[]{0, 1, 2, 3}),
                new CoreAffinity("mali-event-hnd", new int[]{0, 1, 2, 3})
        });

        // All four keys get a fresh ClockLevels built from identical values, so each key yields
        // the same numbers but a separate object. This row starts with 550 and 540, whereas
        // S6Flat_EXYNOS7420 uses 600 and 590.
        profiles.put("SM-R322", new ClockLevels(new int[]{550, 540, 395, 440, 600000, 266}));
        profiles.put("SM-R323", new ClockLevels(new int[]{550, 540, 395, 440, 600000, 266}));
        profiles.put("SM-R324", new ClockLevels(new int[]{550, 540, 395, 440, 600000, 266}));
        profiles.put("SM-R325", new ClockLevels(new int[]{550, 540, 395, 440, 600000, 266}));
    }

    @Override
    public void loadProfiles() {

        cpuClocks.put("default", new int[]{600000, 600000, 600000, 600000});
    }

    @Override
    public void initSettings() {
        // The bus row climbs by 100000 per slot, from 800000 to 1100000.
        busClocks.put("default", new int[]{800000, 900000, 1000000, 1100000});
    }

    @Override
    public void initHardware() {
        // The GPU row also climbs: 266, 350, 420, 544.
        gpuClocks.put("default", new int[]{266, 350, 420, 544});
    }

    @Override
    public boolean setThreadSchedFifo(String pkgName, int maxCpuFreq, int minBusFreq, int minGpuFreq) {
        // VrHelper receives minBusFreq as passed in, plus the 4-to-7 core list.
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
