/*
 * STAND-IN for the phone's local VR manager interface (vendor framework, not rebuilt). The app's
 * GearVrManagerLocal reads its constants by class name and calls these methods on the object that
 * getSystemService("vr") returns; GearVrManagerStandIn implements it.
 */
package com.samsung.android.vr;

import android.view.Surface;

public interface IGearVrManagerLocal {
    int VR_LOCAL_API_VERSION_CODE = 2;
    int TYPE_GET_THREAD_EQUALS = 0;
    int TYPE_GET_THREAD_EQUALS_IGNORE_CASE = 1;
    int TYPE_GET_THREAD_STARTS_WITH = 2;
    int TYPE_GET_THREAD_ENDS_WITH = 3;
    int TYPE_GET_THREAD_CONTAINS = 4;

    void setVrMode(boolean enabled);

    void setOverlayRestriction(boolean enabled, String[] packages, int userId);

    void setReadyForVrMode(boolean ready);

    int setThreadAffinity(int tid, int[] cpus);

    int[] getThreadId(int pid, String threadName, int type);

    String readSysNode(String path);

    boolean writeSysNode(String path, String value, boolean doChecks);

    boolean removeSysNode(String path);

    int setPermissions(String path, int mode, int uid, int gid);

    boolean setThreadGroup(int tid, int group);

    boolean setThreadScheduler(int tid, int policy, int priority);

    void setSystemMouseControlType(int type);

    void setSystemMouseShowMouseEnabled(boolean enabled);

    void setHomeKeyBlocked(boolean blocked);

    void notifyDeviceEventChanged(int event);

    void setPersistentVrMode(boolean enabled);

    boolean isPersistentVrMode();

    void setVr2dSurface(Surface surface);
}
