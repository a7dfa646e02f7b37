/*
 * STAND-IN for the phone's VR manager interface (vendor framework, not rebuilt). The app's
 * VrManagerHelper reads its version constants by class name and calls these methods on the object
 * that getSystemService("vr") returns; com.samsung.android.vr.GearVrManagerStandIn implements it.
 * Version 18.0.0: a firmware of the GearVR era (API 24 and up), so VrManagerHelper.vrVersionCode
 * is 180000.
 */
package android.app;

public interface IVRManager {
    int VR_API_VERSION_CODE = 18;
    int VR_API_MINOR_VERSION_CODE = 0;
    int VR_API_PATCH_VERSION_CODE = 0;

    void setSystemOption(String option, String value);

    String getSystemOption(String option);

    boolean setThreadSchedFifo(String packageName, int pid, int tid, int priority);

    void setVRMode(boolean enabled);

    int[] SetVrClocks(String packageName, int cpuLevel, int gpuLevel);

    int setAffinity(int tid, int[] cpus);
}
