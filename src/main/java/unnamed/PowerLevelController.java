/*
 * Controls CPU and GPU clocks for VR in two ways. Binder commands from clients take or drop
 * per-client clock locks through DvfsLockManager, using the clocks from the config. onPreBoot
 * reads the predicted surface temperature and the system headset thermal level, turns them into a
 * power level and reports changes to the config. When the device model has a profile, a
 * temperature threshold with hysteresis also takes extra CPU and GPU maximum locks. onCreate must
 * run before onPreBoot so the battery receiver and device model are in place.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

@TargetApi(Build.VERSION_CODES.N)
public class PowerLevelController extends VrEventReceiver
{
    /**
     * Starts at -1 so that the first computed level normally differs from it and is reported to
     * the config.
     */
    private int powerLevel = -1;
    /**
     * Battery temperature from the battery broadcast, in tenths of a degree Celsius, or -1 until a
     * value is known.
     */
    int batteryTemperature = -1;
    Context context;
    private final String deviceName;
    private BaseVrModel config;
    private DvfsLockManager clockManager;
    private final Object cpuLock;
    private final Object gpuLock;
    /**
     * customLocked records whether the cpuLock and gpuLock pair is held. vrActive is true between
     * dock and undock, and acquireCustomLocks does nothing while it is false.
     */
    private Boolean customLocked;
    private Boolean vrActive;
    String deviceModel;
    private BatteryTemperatureReceiver batteryReceiver;
    private ContentObserver modelObserver;


    public PowerLevelController(Context context, String deviceName, BaseVrModel config)
    {
        this.context = context;
        this.deviceName = deviceName;
        this.config = config;
        this.clockManager = new DvfsLockManager(context);
        this.cpuLock = SemDvfsManagerCompat.createInstance(context, "VR_SIOP_CPU_MAX", SemDvfsManagerCompat.cpuMax);
        this.gpuLock = SemDvfsManagerCompat.createInstance(context, "VR_SIOP_GPU_MAX", SemDvfsManagerCompat.gpuMax);
        this.customLocked = false;
        this.vrActive = false;
    }


    @Override
    public void onBinderCommandDetailed(IBinder callingObject, String clientId, int originalIgnored1, int originalIgnored2, int originalIgnored3)
    {
        // Each clock from the config is applied only when it is not -1. Every lock is filed under
        // the caller's binder and clientId, so onBinderCommand can drop them by clientId.
        int cpuMinValue = this.config.getCpuMinClock();
        if(cpuMinValue != -1)
        {
            this.clockManager.requestCpuMinLock(callingObject, clientId, cpuMinValue);
        }

        int cpuMaxValue = this.config.getCpuMaxClock();
        if (cpuMaxValue != -1)
        {
            this.clockManager.requestCpuMaxLock(callingObject, clientId, cpuMaxValue);
        }

        int gpuValue = this.config.getGpuClock();
        if(gpuValue != -1)
        {
            // The same GPU value is used as both minimum and maximum, holding the GPU at one
            // clock.
            this.clockManager.requestGpuMinLock(callingObject, clientId, gpuValue);
            this.clockManager.requestGpuMaxLock(callingObject, clientId, gpuValue);
        }
    }


    @Override
    public void onBinderCommand(IBinder callingObject, String clientId)
    {
        // All four locks are released for the client whether or not the detailed command took
        // them.
        this.clockManager.releaseCpuMinLock(clientId);
        this.clockManager.releaseCpuMaxLock(clientId);
        this.clockManager.releaseGpuMinLock(clientId);
        this.clockManager.releaseGpuMaxLock(clientId);
    }


    @Override
    public void onCreate()
    {
        this.registerBatteryReceiver();
        // The model is read once here and then kept current by the observer. The observer is
        // created with a null handler, so its onChange is not posted to a handler.
        this.deviceModel = GlobalSettings.getString(this.context.getContentResolver(), "hmt_device_model", "unknown");
        this.context.getContentResolver().registerContentObserver(GlobalSettings.buildUri("hmt_device_model"), true, this.modelObserver = new ModelChangeObserver(this, null));
    }


    @Override
    public void onDock(int docktype)
    {
        this.vrActive = true;
    }


    @Override
    public void onUnDock(int reason)
    {
        // Custom locks are released before vrActive is cleared, so none stay held after the
        // headset leaves the dock.
        this.releaseCustomLocks();
        this.vrActive = false;
    }


    @Override
    public void onDestroy()
    {
        this.unregisterBatteryReceiver();
        this.context.getContentResolver().unregisterContentObserver(this.modelObserver);
    }


    private void registerBatteryReceiver()
    {
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // A second registration is refused with a warning, so running onCreate twice does not
        // register two receivers.
        if(this.batteryReceiver == null)
        {
            this.batteryReceiver = new BatteryTemperatureReceiver(this);
            // Registering for the sticky battery broadcast returns its last intent, which gives
            // batteryTemperature a value at once instead of waiting for the next change.
            Intent batteryStatusIntent = this.context.registerReceiver(this.batteryReceiver, batteryFilter);
            if(batteryStatusIntent != null)
            {
                this.batteryTemperature = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            }
        }
        else
        {
            Logger.warn("already registered!");
        }
    }


    private void unregisterBatteryReceiver()
    {
        if(this.batteryReceiver != null)
        {
            this.context.unregisterReceiver(this.batteryReceiver);
            this.batteryReceiver = null;
        }
        else
        {
            Logger.warn("already unregistered!");
        }
    }


    @Override
    public void onPreBoot()
    {
        int predictedSurfaceTemperature = SemTemperatureCompat.getPredictedSurfaceTemperature(this.context);
        int hmtLevel = SemTemperatureCompat.getHeadMountTheaterLevel(this.context);
        // When the thermal level is unsupported, the call throws IllegalStateException instead of
        // computing a level, and powerLevel keeps its old value.
        if(hmtLevel == SemTemperatureCompat.unsupported)
        {
            throw new IllegalStateException("No permissions or unsupported! pst=" + predictedSurfaceTemperature + " hmtLevel=" + hmtLevel + " batteryTemperature=" + this.batteryTemperature);
        }

        int originalPowerLevel = this.powerLevel;
        this.powerLevel = this.computePowerLevel(this.deviceModel, hmtLevel, predictedSurfaceTemperature, this.batteryTemperature);
        // The config hears only about changes, so repeated calls at the same level do not call
        // setPowerLevelState again.
        if(originalPowerLevel != this.powerLevel)
        {
            Logger.verbose("powerLevel changed! " + originalPowerLevel + "=>" + this.powerLevel);
            this.config.setPowerLevelState(this.powerLevel);
        }
    }


    private void acquireCustomLocks(int cpuLevel, int gpuLevel)
    {
        // Locks are taken at most once until released, and only while docked. A level of 0 or
        // below skips that lock but still marks the pair as held.
        if(!this.customLocked && this.vrActive)
        {
            Logger.verbose("getCustomPowerLevel : acquireCustomSiopLocks");

            if(cpuLevel > 0)
            {
                SemDvfsManagerCompat.setDvfsValue(this.cpuLock, cpuLevel);
                SemDvfsManagerCompat.acquire(this.cpuLock);
            }
            if(gpuLevel > 0)
            {
                SemDvfsManagerCompat.setDvfsValue(this.gpuLock, gpuLevel);
                SemDvfsManagerCompat.acquire(this.gpuLock);
            }
            this.customLocked = true;
        }
    }


    private void releaseCustomLocks()
    {
        if(this.customLocked)
        {
            Logger.verbose("getCustomPowerLevel : releaseCustomSiopLocks");
            SemDvfsManagerCompat.release(this.cpuLock);
            SemDvfsManagerCompat.release(this.gpuLock);
            this.customLocked = false;
        }
    }


    // With a profile for the device model, the level stays at 1 while the surface temperature is above the
    // profile threshold and drops back to 0 once it falls to the release threshold.
    private final int computePowerLevel(String deviceModel, int hmtLevel, int predictedSurfaceTemperature, int batteryTemperature)
    {
        // Without a profile for the model, the system thermal level is returned unchanged. The
        // same holds for a negative level, which matches neither branch below.
        int tempPowerLevel = hmtLevel;
        if(this.config.profiles.containsKey(deviceModel))
        {
            ClockLevels theConfig = this.config.profiles.get(deviceModel);

            // The trip threshold depends on battery temperature through the profile, while the
            // release temperature is read without it.
            int tempThreshold = theConfig.tripTemperatureFor(batteryTemperature);
            int currentLevel = theConfig.getCurrentLevel();
            int releaseTemperature = theConfig.getReleaseTemperature();

            // Example: threshold 40 and release temperature 37. A pst of 41 moves to level 1 and takes
            // the locks. A pst of 38 stays at 1. A pst of 37 returns to 0 and releases them.
            if(hmtLevel == 0)
            {
                if(predictedSurfaceTemperature > tempThreshold)
                {
                    if(currentLevel == 0)
                    {
                        theConfig.setCurrentLevel(1);
                        this.acquireCustomLocks(theConfig.getCpuMaxClock(), theConfig.getGpuMaxClock());
                        Logger.verbose("getCustomPowerLevel : setCustomLevel(1) : hmtLevel=" + hmtLevel);
                    }
                    tempPowerLevel = 1;
                }
                else if(currentLevel == 1)
                {
                    tempPowerLevel = 1;
                    if(predictedSurfaceTemperature <= releaseTemperature)
                    {
                        theConfig.setCurrentLevel(0);
                        this.releaseCustomLocks();
                        tempPowerLevel = 0;
                        Logger.verbose("getCustomPowerLevel : setCustomLevel(0) : hmtLevel=" + hmtLevel);
                    }
                }
            }
            else if(hmtLevel > 0)
            {
                // A positive system level takes priority: the custom level drops to 0 and its
                // locks are released, and the system level is returned as is. For example, a level
                // of 2 returns 2.
                if(currentLevel > 0)
                {
                    theConfig.setCurrentLevel(0);
                    this.releaseCustomLocks();
                    Logger.verbose("getCustomPowerLevel : setCustomLevel(0) : hmtLevel=" + hmtLevel);
                }
            }
        }
        return tempPowerLevel;
    }
}
