/*
 * Forwards the sensor module's mount and headset-plug callbacks to the VR manager service as
 * numeric device-event codes. Each callback fetches the service through the controller's context
 * and passes one code per state: 16 or 32 for mounted or not, and 16384 or 32768 for plugged or
 * not. SensorController registers this listener in onCreate and clears it in onDestroy.
 */
package unnamed;

class MountEventListener implements Callback {

    /**
     * Only its context is used, to fetch the VR manager service again on every event.
     */
    final SensorController sensorController;

    MountEventListener(SensorController sensorController) {
        this.sensorController = sensorController;
    }

    @Override
    public void onEnabledChanged(boolean mounted) {
        Logger.verbose("onMountEvent mounted=" + mounted);
        //@formatter:off
        if (mounted) {
            GearVrManagerLocal.notifyDeviceEventChanged(sensorController.context.getSystemService(VrManagerHelper.vrManagerServiceName), 16);
        } else {
            GearVrManagerLocal.notifyDeviceEventChanged(sensorController.context.getSystemService(VrManagerHelper.vrManagerServiceName), 32);
        }
        //@formatter:on
    }

    @Override
    public void onStateChanged(boolean plugged) {
        Logger.verbose("onHeadsetPluggedEvent plugged=" + plugged);
        //@formatter:off
        if (plugged) {
            GearVrManagerLocal.notifyDeviceEventChanged(sensorController.context.getSystemService(VrManagerHelper.vrManagerServiceName), 16384);
        } else {
            GearVrManagerLocal.notifyDeviceEventChanged(sensorController.context.getSystemService(VrManagerHelper.vrManagerServiceName), 32768);
        }
        //@formatter:on
    }

}
