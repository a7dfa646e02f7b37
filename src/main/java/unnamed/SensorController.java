/*
 * Drives headset sensor setup as a series of delayed messages on a dedicated "Sensor Manager"
 * thread. Dock, USB and attach events call the start and stop methods under lock; these clear old
 * messages and queue new ones. SensorHandler runs each message under the same lock, and several
 * steps queue themselves again with a bounded retry count. getModel derives a model name from the
 * USB serial, and requestSerial reads the headset UUID and serial, caches them in settings and
 * reports the serial at most once every 7 days. onCreate must run before any start call, because
 * it creates the looper and the handler.
 */
package unnamed;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.hmt.vrsvc.service.SensorModule;

import java.util.Locale;
import java.util.Map;

public class SensorController extends VrEventReceiver {

    /**
     * Retry counters for the steps that queue themselves again. proximityCount is reset in
     * startOvrSensorInit and tvrHeadsetCount in startTvrSensorInit. The model, serial and open
     * counts are reset in stopOvrSensorInit, and the open count is also reset on success or at its
     * limit.
     */
    private int sensorOpenCount = 0;
    private int modelCheckCount = 0;
    private int serialCheckCount = 0;
    private int proximityCount = 0;
    private int tvrHeadsetCount = 0;
    private int tvrDeviceStatusCount = 0;
    /**
     * Set in onCreate and cleared in onDestroy; the start methods test it before using
     * sensorHandler.
     */
    private volatile Looper sensorLooper;
    volatile SensorHandler sensorHandler;
    /**
     * identifyVrDevice sets it to "TVR", to "SM-" plus four characters, or to "unknown"; it stays
     * null until a model is found.
     */
    private String vrModel;

    /**
     * A raw mount event sets this flag, and TA state 1 or 512 sets taInitialized; sendProximity
     * keeps retrying until both are true.
     */
    private boolean proximityInitialized;
    private boolean taInitialized;
    /**
     * Cleared by the TVR start and stop calls; sendTvrHeadset retries while it is false.
     */
    private boolean tvrHeadsetReady;
    /**
     * Power event 16 sets it and 17 clears it; TaDisconnectTask reads it to decide whether to show
     * a toast.
     */
    boolean taConnected = false;
    /**
     * Each start and stop call in this class, and each SensorHandler message, holds this lock, so
     * setup steps never interleave with state resets.
     */
    Object lock = new Object();

    Context context;
    /**
     * Supplied by the caller and used only to post the 50 ms detach tasks.
     */
    private volatile Handler handler;
    PopupController popupController;

    private final UsbManager usbManager;

    public SensorController(Context context, Handler handler, PopupController popupController) {
        this.context = context;
        this.handler = handler;
        this.popupController = popupController;

        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    @Override
    public void onCreate() {
        // Every sensor message runs on this thread, so retries and delays never block the caller's
        // handler.
        HandlerThread sensorThread = new HandlerThread("Sensor Manager");
        sensorThread.start();
        sensorLooper = sensorThread.getLooper();
        sensorHandler = new SensorHandler(this, sensorLooper);

        // The listener forwards mount and plug callbacks to the VR manager; passing null in
        // onDestroy removes it.
        SensorModule.regsiterListener(new MountEventListener(this));
    }

    @Override
    public void onDestroy() {
        if (sensorLooper != null) {
            Logger.verbose("stopSensor() mSensorLooper");
            // Quitting the looper discards any sensor messages still pending.
            sensorLooper.quit();
            sensorLooper = null;
        } else {
            Logger.verbose("mSensorLooper=null ignored.");
        }

        SensorModule.regsiterListener(null);
    }

    @Override
    public void onDock(int state) {
        if (!DistortionManager.getInstance().hasDefaultDistortion()) {
            // Prefer the saved model, falling back to the current one.
            String savedVRModel = GlobalSettings.getString(context.getContentResolver(), "hmt_device_model", vrModel);
            Logger.info("default distortion doesn't exist. try to copy distortion... mVRModel=" + vrModel + " savedVRModel=" + savedVRModel);
            copyDistortionFile(savedVRModel);
        }
    }

    @Override
    public void onPostUnDock(int state) {
        // Clears the stored serial on undock; storeVrSerial writes the empty string to both
        // settings without hashing it.
        storeVrSerial(context, "");
    }

    @Override
    public void onRawDockEvent(int state) {
        // An exact match with dockStateHmt starts OVR setup, plus TVR setup when that same value
        // has bit 0x20 set. State 0 stops both, and any other value is only logged.
        if (state == DockStateIntents.dockStateHmt) {
            synchronized (lock) {
                startOvrSensorInit();
                if ((state & 0x20) != 0) {
                    startTvrSensorInit();
                }
            }
        } else if (state == 0) {
            synchronized (lock) {
                stopOvrSensorInit();
                stopTvrSensorInit();
            }
        } else {
            Logger.warn("unknown dockstate=" + state);
        }
    }

    @Override
    public void onRawMountEvent(String state) {
        // Any raw mount event, whatever its string, marks proximity as initialized, which ends the
        // sendProximity retries.
        this.proximityInitialized = true;
    }

    @Override
    public void onTAEvent(int state) {
        Logger.verbose("onTAEvent state=" + state);
        // Only stopOvrSensorInit clears this flag again.
        if (state == 1 || state == 512) {
            taInitialized = true;
        }
    }

    @Override
    public void onPowerEvent(int state) {
        // Other power states leave taConnected unchanged.
        switch (state) {
            case 16:
                taConnected = true;
                break;
            case 17:
                taConnected = false;
                break;
        }
    }

    @Override
    public void onOVRAttached(String devicePath) {
        synchronized (lock) {
            Logger.verbose("ovr attached");
            startOvrSensorInit();
        }
    }

    @Override
    public void onOVRDetached(String devicePath) {
        Logger.verbose("ovr detached");
        // Stopping is deferred 50 ms through TaDisconnectTask, which may first show a
        // TA-disconnected toast and then stops OVR setup.
        handler.postDelayed(new TaDisconnectTask(this), 50);
    }

    @Override
    public void onTVRAttached(String devicePath) {
        synchronized (lock) {
            startTvrSensorInit();
        }
    }

    @Override
    public void onTVRDetached(String devicePath) {
        Logger.verbose("tvr detached");
        // Deferred 50 ms; OvrDetachTask stops the TVR group of messages.
        handler.postDelayed(new OvrDetachTask(this), 50);
    }

    @Override
    public void onUSBStateChanged(int state, UsbDevice device) {

        // USB state 1 starts and state 0 stops the group that matches the device version; other
        // states and other devices are ignored.
        if (VrHelper.isGearVrV1Device(device)) {
            if (state == 1) {
                Logger.verbose("ovr usb attached");
                synchronized (lock) {
                    startOvrSensorInit();
                }
            } else if (state == 0) {
                Logger.verbose("ovr usb detached");
                synchronized (lock) {
                    stopOvrSensorInit();
                }
            }
        } else if (VrHelper.isGearVrV2Device(device)) {
            if (state == 1) {
                Logger.verbose("tvr usb attached");
                synchronized (lock) {
                    startTvrSensorInit();
                }
            } else if (state == 0) {
                Logger.verbose("tvr usb detached");
                synchronized (lock) {
                    stopTvrSensorInit();
                }
            }
        }
    }

    /**
     * Message 4. Until proximity and TA are both initialized, it calls setProximity and queues
     * itself again one second later. proximityCount starts at 0, so the check passes for 0 through
     * 4, and setProximity runs at most six times per start: the first message plus five retries.
     */
    final void sendProximity() {
        if (proximityInitialized && taInitialized) {
            Logger.verbose("handleMessageSendProximityLocked send setProximity complete. initialized.");
        } else {
            Logger.verbose("setProximity proximityCount=" + proximityCount + " proximityInit=" + proximityInitialized + " taInit=" + taInitialized);
            SensorModule.setProximity();
            if (proximityCount++ < 5) {
                sensorHandler.sendEmptyMessageDelayed(4, 1000);
            }
        }
    }

    /**
     * Message 6. This follows the same pattern as sendProximity, so setTvrHeadset runs at most six
     * times per TVR start while tvrHeadsetReady is false.
     */
    final void sendTvrHeadset() {
        if (!tvrHeadsetReady) {
            Logger.verbose("setTvrHeadset tvrHeadsetCount=" + tvrHeadsetCount);
            SensorModule.setTvrHeadset();
            if (tvrHeadsetCount++ < 5) {
                sensorHandler.sendEmptyMessageDelayed(6, 1000);
            }
        } else {
            Logger.verbose("handleMessageSendTvrHeadsetLocked send setTvrHeadset complete. initialized.");
        }
    }

    /**
     * Message 7. Polls getTvrDeviceStatus once a second while it returns a negative value, as long
     * as tvrDeviceStatusCount, incremented on each failure, was below 5.
     */
    final void checkTvrDeviceStatus() {
        Logger.verbose("setTvrHeadset tvrDeviceStatusCount=" + tvrDeviceStatusCount);
        if (SensorModule.getTvrDeviceStatus() < 0) {
            if (tvrDeviceStatusCount++ < 5) {
                sensorHandler.sendEmptyMessageDelayed(7, 1000);
            }
        }
    }

    /**
     * Message 1. startOvrSensorInit queues it with no delay, so SensorModule.init runs before the
     * model, proximity and file-open steps.
     */
    final void initSensor() {
        Logger.verbose("handleMessageSensorInitLocked()");
        SensorModule.init();
    }

    /**
     * Message 2. Takes the serial number of the first USB device that VrHelper.isGearVrDevice
     * accepts as the firmware string.
     */
    final void getModel() {
        // Drops any other pending model request, so only this run and its own retry can be
        // outstanding.
        sensorHandler.removeMessages(2);
        String firmwareVersion = null;

        for (Map.Entry<String, UsbDevice> entry : usbManager.getDeviceList().entrySet()) {
            String path = entry.getKey();
            UsbDevice device = entry.getValue();
            if (VrHelper.isGearVrDevice(device)) {
                firmwareVersion = device.getSerialNumber();
                Logger.verbose("getModel path=" + path + " firmware=" + firmwareVersion);
                break;
            }
        }

        // No matching device or an empty serial leads to a retry with a growing delay.
        // modelCheckCount is incremented before the delay is computed, so the first retry waits
        // (1+1)*100 = 200 ms, the next 300 ms, and the tenth 1100 ms.
        if (TextUtils.isEmpty(firmwareVersion)) {
            Logger.warn("handleMessageGetModelLocked() failed=" + modelCheckCount);
            if (modelCheckCount++ < 10) {
                int delay = (modelCheckCount + 1) * 100;
                sensorHandler.sendEmptyMessageDelayed(2, delay);
            }
        } else {
            // On success it stores the model, installs the distortion for it and queues the serial
            // request (message 3) 2 s later.
            identifyVrDevice(firmwareVersion);
            copyDistortionFile(vrModel);
            sensorHandler.sendEmptyMessageDelayed(3, 2000);
        }
    }

    /**
     * Message 5. A negative result retries every second up to 10 times. After the tenth failed
     * retry the count resets to 0 and no retry is queued, so a later start gets a fresh 10.
     */
    final void openSensorFile() {
        int ret = SensorModule.nativeVrFileOpen();
        if (ret < 0) {
            if (sensorOpenCount < 10) {
                sensorHandler.sendEmptyMessageDelayed(5, 1000);
                sensorOpenCount++;
                Logger.verbose("failed sensor open! " + sensorOpenCount);
            } else {
                Logger.verbose("openCount");
                sensorOpenCount = 0;
            }
        } else {
            sensorOpenCount = 0;
            Logger.verbose("sensor open!");
        }
    }

    void identifyVrDevice(String firmwareVersion) {
        Logger.verbose("identifyVRDevice=" + firmwareVersion);

        /* only '-', '_', letters and digits are accepted */
        int length = 0;
        // length works as a flag: it becomes 1 as soon as any character other than '-', '_', a
        // letter or a digit is found.
        if (firmwareVersion != null) {
            for (int i = 0; i < firmwareVersion.length(); i++) {
                char ch = firmwareVersion.charAt(i);
                if (ch == '-' || ch == '_' || Character.isLetterOrDigit(ch)) {
                    // normal ok
                } else {
                    length = 1;
                    break;
                }
            }
        }

        // A string that starts with "TVR" after trimming wins even if it has other characters.
        // Otherwise "r321abcd" gives "SM-R321", while null, fewer than four characters or a
        // rejected character gives "unknown". Locale.ENGLISH keeps uppercasing independent of the
        // device locale.
        if (firmwareVersion != null && firmwareVersion.trim().startsWith("TVR")) {
            vrModel = "TVR";
        } else if (firmwareVersion != null && (length == 0) && (firmwareVersion.length() >= 4)) {
            String productNumber = firmwareVersion.substring(0, 4).toUpperCase(Locale.ENGLISH);
            vrModel = "SM-" + productNumber;
        } else {
            Logger.error("error to retrieve device firmware");
            vrModel = "unknown";
        }

        // The model goes to global settings, where onDock reads it back, and the raw firmware
        // string goes to VR settings, even when the model is "unknown".
        GlobalSettings.putString(context.getContentResolver(), "hmt_device_model", vrModel);
        VrSettings.setString(context.getContentResolver(), "hmt_device_firmware", firmwareVersion);

    }

    /**
     * Message 3. Skips the serial lookup when the model is null, empty or "unknown", the value
     * identifyVrDevice stores for a bad firmware string.
     */
    final void requestSerial() {
        sensorHandler.removeMessages(3);
        if (!TextUtils.isEmpty(vrModel) && !vrModel.equals("unknown")) {
            getSerial2();
        } else {
            String model = (TextUtils.isEmpty(vrModel)) ? "null" : vrModel;
            Logger.warn("Unknown model, can't get serial mVRModel=" + model);
        }
    }

    /**
     * Returns true only when the serial was sent to the FOTA server; a retry, a repeat headset
     * within 7 days or an empty serial returns false.
     */
    protected boolean getSerial2() {
        String uuid = SensorModule.getUUID();
        String uuidOnPhone = getVrUuid(context); // key of phone, original uuid
        Logger.verbose("getSerial() uuid=" + uuid + " uuidOnPhone=" + uuidOnPhone);

        // An empty UUID retries message 3 every second, with at most three retries, since only
        // stopOvrSensorInit resets serialCheckCount.
        if (TextUtils.isEmpty(uuid)) {
            if (serialCheckCount++ < 3) {
                if (sensorHandler != null) {
                    sensorHandler.sendEmptyMessageDelayed(3, 1000);
                }
            }
        } else {
            // A UUID equal to the stored one means the same headset, so the cached serial is
            // reused instead of querying the device.
            boolean sameGearVR = uuid.equals(uuidOnPhone);
            String serial = "";

            if (sameGearVR) {
                serial = getVrSerialConsistent(context); // key of phone
                storeVrSerial(context, serial);
            } else {
                // For model "SM-R321" the serial is read through the factory-mode call.
                if ("SM-R321".equals(vrModel)) {
                    serial = SensorModule.getSerialWithFactoryMode();
                } else {
                    serial = SensorModule.getSerial();
                }

                if (TextUtils.isEmpty(serial)) {
                    Logger.error(context, "getSerial() empty!");
                    return false;
                }

                setVrUuid(context, uuid);
                setVrSerialConsistent(context, serial);

                storeVrSerial(context, serial);
                // A new headset resets the report time to 0, so the 7-day check below passes at
                // once, and the serial is reported right away if setup is complete.
                setSerialReportTime(context, 0L); // reset time when change GearVR
            }

            long firstReportTime = VrSettings.getLong(context.getContentResolver(), "serial_report_time", 0L);
            long currentTime = System.currentTimeMillis();

            boolean vrSetupCompleted = VrSetupSettings.isVrSetupCompleted(context);
            boolean daydreamSetupCompleted = VrSetupSettings.isDaydreamSetupCompleted(context);
            boolean isSetupCompleted = vrSetupCompleted || daydreamSetupCompleted;

            boolean serialNotEmpty = !TextUtils.isEmpty(serial);
            // 7*24*60*60 = 604800 is computed as an int, and then *1000L turns it into 604,800,000
            // ms as a long.
            boolean durationExceed = (firstReportTime + 7 * 24 * 60 * 60 * 1000L) < currentTime; // send periodically

            if (isSetupCompleted && serialNotEmpty && durationExceed) {
                VrHelper.sendSerialToFotaServer(context, vrModel, serial);
                setSerialReportTime(context, currentTime);
                return true;
            } else {
                Logger.verbose(context, "ignored to send fota. sameGearVR=" + sameGearVR + " isSetupCompleted=" + isSetupCompleted + " SetupWizardState.getOculusState=" + VrSetupSettings.getVrSetupState(context)
                        + " serial=" + serialNotEmpty + " timePassed=" + durationExceed);
            }
        }

        return false;
    }

    /**
     * Installs the distortion for the model unless "feature_copy_distortion_file" is false; the
     * setting defaults to true when it is unset.
     */
    private void copyDistortionFile(String model) {
        if (VrSettings.getBoolean(context.getContentResolver(), "feature_copy_distortion_file", true)) {
            DistortionManager.getInstance().installDefaultDistortion(context, model, true);
        }
    }

    /**
     * Expects the caller to hold lock, as every caller here does. It clears pending OVR messages
     * first, so a repeated attach does not stack duplicate retries. It then queues init at 0 ms,
     * model at 200 ms, and proximity and file open at 1 s.
     */
    public void startOvrSensorInit() {
        Logger.verbose("startOvrSensorInitLocked()");
        if (sensorLooper != null) {
            removeOvrMessages();
            proximityInitialized = false; // reset proximity
            proximityCount = 0;

            sensorHandler.sendEmptyMessageDelayed(1, 0);
            sensorHandler.sendEmptyMessageDelayed(2, 200);
            sensorHandler.sendEmptyMessageDelayed(4, 1000);
            sensorHandler.sendEmptyMessageDelayed(5, 1000);
        } else {
            Logger.error("mSensorLooper is null! ignored!");
        }
    }

    /**
     * Same pattern for TVR: clears messages 6 and 7, resets headset state and queues both checks
     * at 1 s.
     */
    public void startTvrSensorInit() {
        Logger.verbose("startTvrSensorInitLocked()");
        if (sensorLooper != null) {
            removeTvrMessages();
            tvrHeadsetReady = false; // reset tvrHeadset
            tvrHeadsetCount = 0;

            sensorHandler.sendEmptyMessageDelayed(6, 1000);
            sensorHandler.sendEmptyMessageDelayed(7, 1000);
        } else {
            Logger.error("mSensorLooper is null! ignored!");
        }
    }

    /**
     * Closes the native sensor file and resets the OVR retry counters and both init flags, so the
     * next start begins from scratch.
     */
    public void stopOvrSensorInit() {
        if (sensorHandler != null) {
            Logger.verbose("stopOvrSensorInitLocked() mSensorHandler");
            SensorModule.nativeVrFileClose();
            removeOvrMessages();

            modelCheckCount = 0;
            serialCheckCount = 0;
            sensorOpenCount = 0;

            proximityInitialized = false;
            taInitialized = false;
        } else {
            Logger.error("mSensorHandler=null ignored.");
        }
    }

    public void stopTvrSensorInit() {
        if (sensorHandler != null) {
            Logger.verbose("stopTvrSensorInitLocked() mSensorHandler");
            // This is the same native close as in stopOvrSensorInit, so stopping TVR also closes
            // the sensor file used by the OVR steps.
            SensorModule.nativeVrFileClose();
            removeTvrMessages();
            tvrHeadsetReady = false;
        } else {
            Logger.error("mSensorHandler=null ignored.");
        }
    }

    /**
     * Covers messages 1 to 5, including the serial request, so stopping OVR also cancels a pending
     * serial lookup.
     */
    private void removeOvrMessages() {
        sensorHandler.removeMessages(1);
        sensorHandler.removeMessages(2);
        sensorHandler.removeMessages(3);
        sensorHandler.removeMessages(4);
        sensorHandler.removeMessages(5);
    }

    private void removeTvrMessages() {
        sensorHandler.removeMessages(7);
        sensorHandler.removeMessages(6);
    }

    /**
     * Holds the serial of the headset whose UUID is stored under "vr_uuid2"; getSerial2 reuses it
     * when the UUIDs match.
     */
    private String getVrSerialConsistent(Context context) {
        return VrSettings.getString(context.getContentResolver(), "vr_serial_consistent", "");
    }

    private void setVrSerialConsistent(Context context, String serial) {
        VrSettings.setString(context.getContentResolver(), "vr_serial_consistent", serial);
    }

    /**
     * A null serial is logged and ignored, and an empty one clears both settings. Otherwise VR
     * settings get the raw serial and global settings get only the CryptoUtils.sha256 result.
     */
    private void storeVrSerial(Context context, String serial) {
        if (serial != null) {
            VrSettings.setString(context.getContentResolver(), "vr_serial", serial);

            if (TextUtils.isEmpty(serial)) {
                GlobalSettings.putString(context.getContentResolver(), "vr_serial", serial);
            } else {
                GlobalSettings.putString(context.getContentResolver(), "vr_serial", CryptoUtils.sha256(serial));
            }
        } else {
            Logger.error("ignore serial");
        }
    }

    private String getVrUuid(Context context) {
        return VrSettings.getString(context.getContentResolver(), "vr_uuid2", "");
    }

    private void setVrUuid(Context context, String uuid) {
        VrSettings.setString(context.getContentResolver(), "vr_uuid2", uuid);
    }

    private void setSerialReportTime(Context context, long time) {
        VrSettings.setLong(context.getContentResolver(), "serial_report_time", time);
    }

}
