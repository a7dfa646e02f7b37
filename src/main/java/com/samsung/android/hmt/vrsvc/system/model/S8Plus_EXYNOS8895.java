/*
 * Fills the inherited affinity and clock maps with a single "default" entry each, and returns
 * constants for the device queries. setThreadSchedFifo pins the thread to cores 4 to 7, then
 * defers to the base class.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.CoreAffinity;
import unnamed.VrHelper;
import unnamed.BaseVrModel;

public class S8Plus_EXYNOS8895 extends BaseVrModel {

    public S8Plus_EXYNOS8895(Context ctx) {
        super(ctx);
        // Named entries stay on cores 0 to 3, which does not overlap cores 4 to 7 from
        // setThreadSchedFifo. The first two entries pass an extra third argument of 1.
        coreAffinities.put("default", new CoreAffinity[] {
                new CoreAffinity("mali-cmar-backe", new int[] { 0, 1, 2, 3 }, 1),
                new CoreAffinity("mali-event-hnd", new int[] { 0, 1, 2, 3 }, 1),
                new CoreAffinity("Worker Thread", new int[] { 0, 1, 2, 3 }),
                new CoreAffinity("FMOD mixer thre", new int[] { 0, 1, 2, 3 }),
        });
    }

    @Override
    public void loadProfiles() {
        cpuClocks.put("default", new int[] { 312000, 312000, 312000, 312000 });
    }

    @Override
    public void initSettings() {
        busClocks.put("default", new int[] { 1066000, 1066000, 1066000, 1066000 });
    }

    @Override
    public void initHardware() {
        // Positions 0 and 1 give 260, and positions 2 and 3 give 338, so the row has two levels.
        gpuClocks.put("default", new int[] { 260, 260, 338, 338 });
    }

    @Override
    public boolean setThreadSchedFifo(String name, int level, int tid, int prio) {
        // The affinity call comes first and its outcome is not checked. The method returns the
        // base call's result.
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
        return 8;
    }

    @Override
    public String getOption_DEVICE_GPU() {
        return "MALI_G71_EXYNOS_8895";
    }
}
