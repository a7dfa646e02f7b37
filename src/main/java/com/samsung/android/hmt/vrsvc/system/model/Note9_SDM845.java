/*
 * Gives BaseVrModel a four-core profile with only "default" rows and no CoreAffinity entries. The
 * three init hooks fill cpuClocks, busClocks and gpuClocks respectively. setThreadSchedFifo
 * applies core affinity 4 to 7 before handing the unchanged arguments to the base implementation.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.BaseVrModel;
import unnamed.VrHelper;

public class Note9_SDM845 extends BaseVrModel {

    public Note9_SDM845(Context context) {
        super(context);

    }

    @Override
    public void loadProfiles() {
        cpuClocks.put("default", new int[]{489600, 489600, 489600, 489600});
    }

    @Override
    public void initSettings() {
        busClocks.put("default", new int[]{902400, 902400, 902400, 902400});
    }

    @Override
    public void initHardware() {
        // The same GPU row as in Note8_MSM8998: two slots at 257000000, then two at 342000000.
        gpuClocks.put("default", new int[]{257000000, 257000000, 342000000, 342000000});
    }

    @Override
    public boolean setThreadSchedFifo(String pkgName, int maxCpuFreq, int minBusFreq, int minGpuFreq) {
        // The affinity call comes first, so it runs whatever the base call later returns.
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
        return 4;
    }

    @Override
    public String getOption_DEVICE_GPU() {
        return "ADRENO_630";
    }
}
