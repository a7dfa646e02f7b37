/*
 * Gives BaseVrModel a fixed four-core profile with no CoreAffinity setup in the constructor. Each
 * init hook stores one "default" array, in cpuClocks, busClocks and gpuClocks. setThreadSchedFifo
 * applies a 4-to-7 affinity before delegating to the superclass.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.BaseVrModel;
import unnamed.VrHelper;

public class Note8_MSM8998 extends BaseVrModel {

    public Note8_MSM8998(Context context) {
        super(context);
    }

    @Override
    public void loadProfiles() {

        cpuClocks.put("default", new int[]{547200, 547200, 547200, 547200});

    }

    @Override
    public void initSettings() {

        // Bus values are identical in all four slots, as are the cpu values above.
        busClocks.put("default", new int[]{1190400, 1190400, 1190400, 1190400});
    }

    @Override
    public void initHardware() {

        // The GPU row switches from 257000000 to 342000000 between the second and third slots.
        gpuClocks.put("default", new int[]{257000000, 257000000, 342000000, 342000000});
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
        return 4;
    }

    @Override
    public String getOption_DEVICE_GPU() {
        return "ADRENO_540";
    }
}
