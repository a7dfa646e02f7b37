/*
 * Provides a BaseVrModel profile whose bus and GPU maps hold per-package arrays alongside the
 * default. A lookup by package name can therefore find a different four-value row than "default".
 * No CoreAffinity entries are registered in the constructor. setThreadSchedFifo restricts affinity
 * to cores 2 and 3 before delegating. The getters report readiness as true, getBusMin as 1017 and
 * getCpuCoreNum as -1.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.BaseVrModel;
import unnamed.VrHelper;

public class Note7_MSM8996 extends BaseVrModel {

    public Note7_MSM8996(Context context) {
        super(context);
    }

    @Override
    public void loadProfiles() {

        // The cpu "default" array here has the same four values as the bus "default" array below.
        cpuClocks.put("default", new int[]{940800, 1036800, 1113600, 1248000});

    }

    @Override
    public void initSettings() {

        busClocks.put("default", new int[]{940800, 1036800, 1113600, 1248000});
        // For both package keys every slot is at or above the matching default slot; for example
        // the first entry is 1113600 against the default's 940800.
        busClocks.put("com.ccpgames.gunjack", new int[]{1113600, 1248000, 1401600, 1632000});
        busClocks.put("com.sec.android.app.svrbrowser", new int[]{1113600, 1248000, 1324800, 1401600});
    }

    @Override
    public void initHardware() {

        gpuClocks.put("default", new int[]{214000000, 214000000, 315000000, 401800000});
        // Same pattern on the GPU side: each package row is at or above the default, for example
        // 315000000 against 214000000 in the second slot.
        gpuClocks.put("com.ccpgames.gunjack", new int[]{214000000, 315000000, 401800000, 401800000});
        gpuClocks.put("com.sec.android.app.svrbrowser", new int[]{214000000, 315000000, 315000000, 401800000});
    }

    @Override
    public boolean setThreadSchedFifo(String pkgName, int maxCpuFreq, int minBusFreq, int minGpuFreq) {
        // Only cores 2 and 3 are passed, unlike the 4-to-7 set most other models here use.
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
