/*
 * Turns raw Binder transactions for the older VR manager interface into calls on the
 * StatusServiceInterface methods and writes their results back. The transaction code picks the
 * method, and the arguments are read from the data parcel in a fixed order. Every result then goes
 * through one shared writer in VrServiceBase, except String results, which are written here.
 * Subclasses only supply the interface methods; this class owns all the parcel handling.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder base of the legacy VR manager service (API 23 and lower). The tree holds no AIDL for it:
 * codes follow StatusServiceInterface's declaration order (FIRST_CALL_TRANSACTION + index), and
 * the comment of each case gives the call's real name, as VrManagerService logs it.
 */
public abstract class VrManagerStub extends Binder implements StatusServiceInterface {
    public static final String DESCRIPTOR = "com.samsung.android.hmt.vrsvc.system.IVrManager";

    public VrManagerStub() {
        // Binding this object as the owner means queryLocalInterface with DESCRIPTOR returns it,
        // so in-process callers can skip parceling.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // FIRST_CALL_TRANSACTION is 1, so code 1 maps to index 0 (isActive) and code 32 maps to
        // index 31.
        int index = code - FIRST_CALL_TRANSACTION;
        // Only the 32 indexes 0 to 31 are handled here. Anything outside that, including the
        // platform's own interface and dump codes, falls back to Binder's default handling.
        if (index < 0 || index > 31) {
            return super.onTransact(code, data, reply, flags);
        }
        // The interface token is checked only after the range test, so codes outside the range are
        // never held to this descriptor.
        data.enforceInterface(DESCRIPTOR);
        Object result = null;
        switch (index) {
            // Each case reads its arguments in exactly the order the caller wrote them. Reordering
            // any read shifts every later value.
            case 0: result = isActive(); break; // isVRComfortableViewEnabled
            case 1: result = isReady(); break; // isVRMode
            case 2: result = isOn(); break; // isConnected
            case 3: result = fillArray(data.readInt(), data.createIntArray()); break; // setAffinity
            case 4: result = getCount(); break; // getVRColorTemperature
            case 5: result = getIntSetting(); break; // getVRBright
            case 6: result = getNamedInt(data.readString(), data.readInt()); break; // setGPUClockMhz
            case 7: result = getLevel(); break; // GetPowerLevelState
            case 8: setLevel(data.readInt()); break; // notifyDeviceEventChanged
            case 9: result = getIntArray(); break; // return2EnableFreqLev
            // The String is wrapped in a one-element array so the check below still calls
            // writeString when the value is null. A plain null result would make writeResult write
            // nothing.
            case 10: result = new String[] {getStringSetting(data.readString())}; break; // getSystemOption
            case 11: result = isSupported(); break; // isVRDarkAdaptationEnabled
            case 12: result = new String[] {getNamedValue(data.readString())}; break; // getOption
            case 13: setName(data.readString()); break; // releaseGPUMhz
            case 14: setIndex(data.readInt()); break; // setVRBright
            case 15: setIndexedName(data.readInt(), data.readInt(), data.readString()); break; // checkCallerPermission
            case 16: result = getRange(data.readString(), data.readInt(), data.readInt()); break; // SetVrClocks
            case 17: result = fillRange(data.readString(), data.createIntArray(), data.readInt()); break; // setCPUClockMhz
            case 18: setNamedPair(data.readString(), data.readString()); break; // setSystemOption
            case 19: putPair(data.readString(), data.readString()); break; // setOption
            case 20: removeNamed(data.readString()); break; // checkCallingPermission
            case 21: removeByName(data.readString()); break; // releaseCPUMhz
            case 22: setCode(data.readInt()); break; // setVRColorTemperature
            case 23: result = isEnabledState(); break; // isVRLowPersistenceEnabled
            case 24: result = hasNamed(data.readString()); break; // relFreq
            // Booleans arrive as ints, and any nonzero value counts as true.
            case 25: setFlag(data.readInt() != 0); break; // setVRPerformanceMode
            case 26: setFlagSetting(data.readInt() != 0); break; // setVRLowPersistence
            case 27: result = applyRange(data.readString(), data.readInt(), data.readInt(), data.readInt()); break; // setThreadSchedFifo
            case 28: setActiveFlag(data.readInt() != 0); break; // setVRComfortableView
            case 29: setEnabledFlag(data.readInt() != 0); break; // setVRDarkAdaptation
            case 30: setEnabled(data.readInt() != 0); break; // setVrMode
            // Index 31 is the only value that reaches the default branch, because of the range
            // check above.
            default: result = applyFloat(data.readString(), data.readFloat(), data.readInt() != 0); break; // setVideoMode
        }
        // Cases that return nothing leave result null, so the reply holds only the no-exception
        // header.
        reply.writeNoException();
        if (result instanceof String[]) {
            reply.writeString(((String[]) result)[0]);
        } else {
            VrServiceBase.writeResult(reply, result);
        }
        return true;
    }
}
