package unnamed;

/**
 * Registered with SensorModule in SensorController.onCreate and cleared in onDestroy. It passes
 * each mount or plug change to setVrPriority as one of two fixed values.
 */
class MountEventListener implements Callback {

    final SensorController sensorController;

    MountEventListener(SensorController sensorController) {
        this.sensorController = sensorController;
    }

    @Override
    public void onEnabledChanged(boolean mounted) {
        Logger.verbose("onMountEvent mounted=" + mounted);
        //@formatter:off
        if (mounted) {
            VrManagerClient.setVrPriority(sensorController.context, 16);
        } else {
            VrManagerClient.setVrPriority(sensorController.context, 32);
        }
        //@formatter:on
    }

    @Override
    public void onStateChanged(boolean plugged) {
        Logger.verbose("onHeadsetPluggedEvent plugged=" + plugged);
        //@formatter:off
        if (plugged) {
            VrManagerClient.setVrPriority(sensorController.context, 16384);
        } else {
            VrManagerClient.setVrPriority(sensorController.context, 32768);
        }
        //@formatter:on
    }

}
