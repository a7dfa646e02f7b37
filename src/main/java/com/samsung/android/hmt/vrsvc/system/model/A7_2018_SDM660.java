/*
 * Hardware profile for one device variant built on BaseVrModel that adds no core affinities: three
 * overrides store four-entry CPU, bus and GPU clock tables under "default", the model reports 4
 * CPU cores, and threads raised to FIFO scheduling are first pinned to cores 4 to 7.
 */
package com.samsung.android.hmt.vrsvc.system.model;

import android.content.Context;

import unnamed.VrHelper;
import unnamed.BaseVrModel;

public class A7_2018_SDM660 extends BaseVrModel {

  public A7_2018_SDM660(Context context) {
    super(context);
    return;
  }

  @Override
  public void loadProfiles() {
    cpuClocks.put("default", new int[]{556800, 556800, 556800, 556800});
    return;
  }

  @Override
  public void initSettings() {
    busClocks.put("default", new int[]{1113600, 1113600, 1113600, 1113600});
    return;
  }

  @Override
  public void initHardware() {
    gpuClocks.put("default", new int[]{588000000, 588000000, 647000000, 647000000});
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
    return 4;
  }

  @Override
  public String getOption_DEVICE_GPU() {
    return "ADRENO_512";
  }

  @Override
  public boolean setThreadSchedFifo(final String t, final int priority, final int tid, final int groupId) {
    // Set CPU bit-fields
    VrHelper.setThreadAffinity(this.context, tid, new int[] {4, 5, 6, 7});
    // Pinning happens before the base scheduling call, and only that call's result is returned.
    return super.setThreadSchedFifo(t, priority, tid, groupId);
  }
}
