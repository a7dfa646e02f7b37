/*
 * Hardware profile for one device variant built on BaseVrModel. The constructor gives eight named
 * threads cores 0 to 5, and three overrides each store a four-entry clock table (CPU, bus and GPU)
 * under the key "default". Threads raised to FIFO scheduling are pinned to cores 6 and 7, outside
 * the set given to the listed threads.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.VrHelper;
import unnamed.BaseVrModel;
import unnamed.CoreAffinity;

public class A5_2018_EXYNOS7885 extends BaseVrModel {

  public A5_2018_EXYNOS7885(Context context) {
    super(context);
    // Runs after super(context) has returned; several names stop at 15 characters, the length
    // limit Linux puts on thread names.
    coreAffinities.put("default", new CoreAffinity[] {
            new CoreAffinity("mali-renderer", new int[]{0, 1, 2, 3, 4, 5}),
            new CoreAffinity("mali-cmar-backe", new int[]{0, 1, 2, 3, 4, 5}, 1),
            new CoreAffinity("mali-event-hnd", new int[]{0, 1, 2, 3, 4, 5}, 1),
            new CoreAffinity("FMOD mixer thre", new int[]{0, 1, 2, 3, 4, 5}),
            new CoreAffinity("FMOD stream thr", new int[]{0, 1, 2, 3, 4, 5}),
            new CoreAffinity("Worker Thread", new int[]{0, 1, 2, 3, 4, 5}),
            new CoreAffinity("AudioTrack", new int[]{0, 1, 2, 3, 4, 5}),
            new CoreAffinity("UnityChoreograp", new int[]{0, 1, 2, 3, 4, 5})
    });
    return;
  }

  @Override
  public void loadProfiles() {
    cpuClocks.put("default", new int[]{253500, 253500, 253500, 253500});
    return;
  }

  @Override
  public void initSettings() {
    busClocks.put("default", new int[]{1144000, 1144000, 1144000, 1144000});
    return;
  }

  @Override
  public void initHardware() {
    gpuClocks.put("default", new int[]{845, 845, 1001, 1001});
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
    return -1;
  }

  @Override
  public String getOption_DEVICE_GPU() {
    return "MALI_G71MP2_EXYNOS_7885";
  }

  @Override
  public boolean setThreadSchedFifo(final String t, final int priority, final int tid, final int groupId) {
    // Set CPU bit-fields
    VrHelper.setThreadAffinity(this.context, tid, new int[] {6, 7});
    // Pinning happens before the base scheduling call, and only that call's result is returned.
    return super.setThreadSchedFifo(t, priority, tid, groupId);
  }
}
