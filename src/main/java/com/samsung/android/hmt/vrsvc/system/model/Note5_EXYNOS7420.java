/*
 * Gives BaseVrModel a fixed profile for an eight-core device. The constructor registers default
 * CoreAffinity entries and one ClockLevels profile keyed by "SM-R322". The three init hooks each
 * put one four-value array under "default" in cpuClocks, busClocks and gpuClocks.
 * setThreadSchedFifo pins affinity to cores 4 to 7 through VrHelper, then returns whatever the
 * base implementation returns.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.BaseVrModel;
import unnamed.ClockLevels;
import unnamed.CoreAffinity;
import unnamed.VrHelper;

public class Note5_EXYNOS7420 extends BaseVrModel {

    public Note5_EXYNOS7420(Context context) {
        super(context);

        // Three named threads, each limited to cores 0 to 3, stored under the default key after
        // super(context) has returned.
        coreAffinities.put("default", new CoreAffinity[]{
                new CoreAffinity("mali-renderer", new int[]{0, 1, 2, 3}),
                new CoreAffinity("mali-cmar-backe", new int[]{0, 1, 2, 3}),
                new CoreAffinity("mali-event-hnd", new int[]{0, 1, 2, 3})
        });

        // A single profile key; its six values go to ClockLevels exactly as listed.
        profiles.put("SM-R322", new ClockLevels(new int[]{635, 630, 395, 440, 600000, 266}));
    }

    @Override
    public void loadProfiles() {

        cpuClocks.put("default", new int[]{600000, 600000, 600000, 600000});
    }

    @Override
    public void initSettings() {
        // The bus array rises in equal steps of 100000, from 800000 to 1100000.
        busClocks.put("default", new int[]{800000, 900000, 1000000, 1100000});
    }

    @Override
    public void initHardware() {
        gpuClocks.put("default", new int[]{266, 350, 420, 544});
    }

    @Override
    public boolean setThreadSchedFifo(String pkgName, int maxCpuFreq, int minBusFreq, int minGpuFreq) {
        // Only cores 4 to 7 are handed to VrHelper here, together with minBusFreq as received.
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
