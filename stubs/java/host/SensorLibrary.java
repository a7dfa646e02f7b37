/*
 * STAND-IN for the headset's native sensor library (libVrSensorModule.so, part of the phone, not
 * rebuilt): the native methods of SensorModule, which the JVM cannot link. It keeps what it is
 * told (sensor file open, relay running, proximity and TVR headset requests, TVR brightness and
 * volume) and hands back what a run puts in its fields (proximity reading, headset serial, UUID, TVR status). Every
 * call is also kept by name in CALLS. Registered for every run in
 * src/test/resources/robolectric.properties.
 */
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(className = "com.samsung.android.hmt.vrsvc.service.SensorModule", isInAndroidSdk = false)
public class SensorLibrary {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    public static volatile boolean fileOpen, relayRunning;
    public static volatile int proximity, proximityRequests, tvrHeadsetRequests, tvrBrightness, tvrVolume, tvrDeviceStatus;
    public static volatile String serial, factorySerial, uuid;

    private static int call(String name, int result) {
        CALLS.add(name);
        return result;
    }

    @Implementation
    public static int nativeVrFileOpen() {
        fileOpen = true;
        return call("open", 0);
    }

    @Implementation
    public static void nativeVrFileClose() {
        fileOpen = false;
        call("close", 0);
    }

    @Implementation
    public static int nativeVrStartRelay() {
        relayRunning = true;
        return call("startRelay", 0);
    }

    @Implementation
    public static void nativeVrStopRelay() {
        relayRunning = false;
        call("stopRelay", 0);
    }

    @Implementation
    protected static int nativeVrSetProximity() {
        proximityRequests++;
        return call("setProximity", 0);
    }

    @Implementation
    protected static int nativeVrGetProximity() {
        return call("getProximity", proximity);
    }

    @Implementation
    protected static int nativeVrSetTvrHeadset() {
        tvrHeadsetRequests++;
        return call("setTvrHeadset", 0);
    }

    @Implementation
    protected static int nativeVrSetTvrBrightness(int level) {
        tvrBrightness = level;
        return call("setTvrBrightness " + level, 0);
    }

    @Implementation
    protected static int nativeVrGetTvrVolume() {
        return call("getTvrVolume", tvrVolume);
    }

    @Implementation
    protected static int nativeVrSetTvrVolume(int level) {
        tvrVolume = level;
        return call("setTvrVolume " + level, 0);
    }

    @Implementation
    protected static int nativeVrGetTvrDeviceStatus() {
        return call("getTvrDeviceStatus", tvrDeviceStatus);
    }

    @Implementation
    protected static String nativeVrGetSerial() {
        call("getSerial", 0);
        return serial;
    }

    @Implementation
    protected static String nativeVrGetSerialWithFactoryMode() {
        call("getSerialWithFactoryMode", 0);
        return factorySerial;
    }

    @Implementation
    protected static String nativeVrGetUUID() {
        call("getUUID", 0);
        return uuid;
    }

    @Implementation
    protected static String nativeGetVRSensorModuleVersion() {
        call("version", 0);
        return "stand-in";
    }

    @Implementation
    protected static String nativeGetABI() {
        call("abi", 0);
        return System.getProperty("os.arch");
    }
}
