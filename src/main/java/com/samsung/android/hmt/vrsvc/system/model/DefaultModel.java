/*
 * Supplies a fallback profile to BaseVrModel with no per-device data. Each of the three init hooks
 * stores a four-entry array of -1 under the "default" key, in cpuClocks, busClocks and gpuClocks
 * respectively. The getters return fixed values. setThreadSchedFifo sets affinity to cores 4 to 7
 * first and then returns the base result.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.BaseVrModel;
import unnamed.VrHelper;

public class DefaultModel extends BaseVrModel {

    public DefaultModel(Context context) {
        super(context);
    }

    @Override
    public void loadProfiles() {
        // In this class the cpu, bus and GPU defaults come from loadProfiles, initSettings and
        // initHardware respectively, so the map filled does not follow the hook's name.
        cpuClocks.put("default", new int[]{-1, -1, -1, -1});

    }

    @Override
    public void initSettings() {
        busClocks.put("default", new int[]{-1, -1, -1, -1});
    }

    @Override
    public void initHardware() {
        gpuClocks.put("default", new int[]{-1, -1, -1, -1});
    }

    @Override
    public boolean setThreadSchedFifo(String pkgName, int maxCpuFreq, int minBusFreq, int minGpuFreq) {
        // Affinity is applied before the base call, and minBusFreq is handed to VrHelper
        // unchanged.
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
        return "unknown";
    }
}
