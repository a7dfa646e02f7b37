/*
 * Fills the coreAffinities, cpuClocks, busClocks and gpuClocks maps it inherits with fixed values,
 * and answers device queries with constants. The constructor and the three table-filling overrides
 * only write entries, keyed by "default" or by a package name. Nothing in this class reads those
 * entries back. setThreadSchedFifo pins the given thread to cores 2 and 3, then hands the call to
 * the base class.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.CoreAffinity;
import unnamed.VrHelper;
import unnamed.BaseVrModel;

public class S7Edge_MSM8996 extends BaseVrModel {

    public S7Edge_MSM8996(Context ctx) {
        super(ctx);
        // Each named entry is limited to cores 0 and 1. setThreadSchedFifo uses cores 2 and 3, so
        // the two sets of cores do not overlap.
        coreAffinities.put("default", new CoreAffinity[] {
                new CoreAffinity("FMOD mixer thre", new int[] { 0, 1 }),
                new CoreAffinity("ExoPlayerImplIn", new int[] { 0, 1 }),
                new CoreAffinity("eo.xx.fbcdn.net", new int[] { 0, 1 }),
                new CoreAffinity("s:Handler", new int[] { 0, 1 }),
                new CoreAffinity("JNISurfaceTextu", new int[] { 0, 1 }),
                new CoreAffinity("NuCachedSource2", new int[] { 0, 1 }),
        });
    }

    @Override
    public void loadProfiles() {
        cpuClocks.put("default", new int[] { 940800, 1036800, 1113600, 1248000 });
    }

    @Override
    public void initSettings() {
        // Each row has four values in non-decreasing order. The "default" row repeats the four
        // values of the "default" cpuClocks row, while the package rows start higher.
        busClocks.put("default", new int[] { 940800, 1036800, 1113600, 1248000 });
        busClocks.put("com.ccpgames.gunjack", new int[] { 1113600, 1248000, 1401600, 1632000 });
        busClocks.put("com.sec.android.app.svrbrowser",
                new int[] { 1113600, 1248000, 1324800, 1401600 });
        busClocks.put("com.felixandpaul.itvr2", new int[] { 1632000, 1632000, 1632000, 1632000 });
    }

    @Override
    public void initHardware() {
        // Package rows sit beside "default" under their own keys, and the "default" row is kept as
        // is.
        gpuClocks.put("default", new int[] { 214000000, 214000000, 315000000, 401800000 });
        gpuClocks.put("com.ccpgames.gunjack", new int[] { 214000000, 315000000, 401800000, 401800000 });
        gpuClocks.put("com.sec.android.app.svrbrowser", new int[] { 214000000, 315000000, 315000000, 401800000 });
    }

    @Override
    public boolean setThreadSchedFifo(String name, int level, int tid, int prio) {
        // Affinity is set before the base call, and nothing here checks its outcome. The value
        // returned comes only from super.setThreadSchedFifo.
        VrHelper.setThreadAffinity(context, tid, new int[] { 2, 3 });
        return super.setThreadSchedFifo(name, level, tid, prio);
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
        return 4;
    }

    @Override
    public String getOption_DEVICE_GPU() {
        return "ADRENO_530";
    }
}
