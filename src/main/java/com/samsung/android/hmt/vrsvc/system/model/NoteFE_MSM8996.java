/*
 * Provides a BaseVrModel profile with per-package bus and GPU rows next to "default" and no
 * CoreAffinity setup. The two named packages map to their own four-value arrays, and any other key
 * must rely on "default". setThreadSchedFifo limits affinity to cores 2 and 3. isDeviceReady
 * returns true. The tables match Note7_MSM8996 exactly.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.BaseVrModel;
import unnamed.VrHelper;

public class NoteFE_MSM8996 extends BaseVrModel {

    public NoteFE_MSM8996(Context context) {
        super(context);
    }

    @Override
    public void loadProfiles() {

        // The cpu "default" row repeats the bus "default" row value for value.
        cpuClocks.put("default", new int[]{940800, 1036800, 1113600, 1248000});

    }

    @Override
    public void initSettings() {

        busClocks.put("default", new int[]{940800, 1036800, 1113600, 1248000});
        // Every slot of both package rows is at least the matching default slot; for example the
        // last slot is 1632000 against the default's 1248000.
        busClocks.put("com.ccpgames.gunjack", new int[]{1113600, 1248000, 1401600, 1632000});
        busClocks.put("com.sec.android.app.svrbrowser", new int[]{1113600, 1248000, 1324800, 1401600});
    }

    @Override
    public void initHardware() {

        gpuClocks.put("default", new int[]{214000000, 214000000, 315000000, 401800000});
        // GPU package rows follow the same rule; for example slot 2 of the first package is
        // 401800000 against the default's 315000000.
        gpuClocks.put("com.ccpgames.gunjack", new int[]{214000000, 315000000, 401800000, 401800000});
        gpuClocks.put("com.sec.android.app.svrbrowser", new int[]{214000000, 315000000, 315000000, 401800000});
    }

    @Override
    public boolean setThreadSchedFifo(String pkgName, int maxCpuFreq, int minBusFreq, int minGpuFreq) {
        // A two-core set, 2 and 3, instead of the 4-to-7 set used by most other models here.
        VrHelper.setThreadAffinity(context, minBusFreq, new int[]{2, 3});

        return super.setThreadSchedFifo(pkgName, maxCpuFreq, minBusFreq, minGpuFreq);
    }

    @Override
    public boolean isDeviceReady() {
        return true;
    }

    @Override
    public int getBusMax() {
        return -1;
    }

    @Override
    public int getBusMin() {
        return 1017;
    }

    @Override
    public int getCpuCoreNum() {
        return -1;
    }

    @Override
    public String getOption_DEVICE_GPU() {
        return "ADRENO_530";
    }
}
