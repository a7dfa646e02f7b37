/*
 * Hardware profile for one device variant built on BaseVrModel. The constructor gives four named
 * threads cores 0 to 3, and three overrides store four-entry CPU, bus and GPU clock tables under
 * "default". Threads raised to FIFO scheduling are pinned to cores 4 to 7, so the two core sets
 * never overlap.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.VrHelper;
import unnamed.BaseVrModel;
import unnamed.CoreAffinity;

public class BEYONDX_EXYNOS9820 extends BaseVrModel {

  public BEYONDX_EXYNOS9820(Context context) {
    super(context);
    // Runs after super(context) has returned; two names stop at 15 characters, the length limit
    // Linux puts on thread names.
    coreAffinities.put("default", new CoreAffinity[] {
            new CoreAffinity("mali-cmar-backe", new int[]{0, 1, 2, 3}, 1),
            new CoreAffinity("mali-event-hnd", new int[]{0, 1, 2, 3}, 1),
            new CoreAffinity("Worker Thread", new int[]{0, 1, 2, 3}),
            new CoreAffinity("FMOD mixer thre", new int[]{0, 1, 2, 3})
    });
    return;
  }

  @Override
  public void loadProfiles() {
    cpuClocks.put("default", new int[]{72312, 72312, 72312, 72312});
    return;
  }

  @Override
  public void initSettings() {
    busClocks.put("default", new int[]{936000, 936000, 936000, 936000});
    return;
  }

  @Override
  public void initHardware() {
    gpuClocks.put("default", new int[]{260000, 260000, 325000, 325000});
    return;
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
    return "MALI_G76_MP12_EXYNOS_9820";
  }

  @Override
  public boolean setThreadSchedFifo(final String t, final int priority, final int tid, final int groupId) {
    // Set CPU bit-fields
    VrHelper.setThreadAffinity(this.context, tid, new int[] {4, 5, 6, 7});
    // Pinning happens before the base scheduling call, and only that call's result is returned.
    return super.setThreadSchedFifo(t, priority, tid, groupId);
  }
}
