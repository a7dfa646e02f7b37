/*
 * Fills the inherited cpu, bus and gpu clock maps with one "default" row each. It sets no core
 * affinities, and the device queries return constants.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.VrHelper;
import unnamed.BaseVrModel;

public class S9_SDM845 extends BaseVrModel {

    public S9_SDM845(Context ctx) {
        super(ctx);
    }

    @Override
    public void loadProfiles() {
        // All four values are equal, so any position gives the same value.
        cpuClocks.put("default", new int[] { 489600, 489600, 489600, 489600 });
    }

    @Override
    public void initSettings() {
        busClocks.put("default", new int[] { 902400, 902400, 902400, 902400 });
    }

    @Override
    public void initHardware() {
        // Positions 0 and 1 give 257000000, and positions 2 and 3 give 342000000.
        gpuClocks.put("default", new int[] { 257000000, 257000000, 342000000, 342000000 });
    }

    @Override
    public boolean setThreadSchedFifo(String name, int level, int tid, int prio) {
        // Cores 4 to 7 are set before the base call, and that step goes unchecked. The method
        // returns the base call's result.
        VrHelper.setThreadAffinity(context, tid, new int[] { 4, 5, 6, 7 });
        return super.setThreadSchedFifo(name, level, tid, prio);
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
