/*
 * Unpacks the newer VR manager's Binder transactions into its abstract methods and encodes their
 * return values into the reply. The sixteen TRANSACTION_ constants fix the code of each call: the
 * call's position plus FIRST_CALL_TRANSACTION. onTransact uses them both to bound the range it
 * accepts and to choose the method. writeResult is static and package-visible, so VrManagerStub
 * encodes its results the same way.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder base of the GearVR manager service (and of the device models, which fill the same slots).
 * The tree holds no AIDL for it, so onTransact reads the arguments of each call in declaration
 * order and dispatches to the abstract methods; a thrown RuntimeException (SecurityException from
 * the caller check) goes back to the caller through the reply.
 */
public abstract class VrServiceBase extends Binder {
    public static final String DESCRIPTOR = "com.samsung.android.hmt.vrsvc.system.IGearVrManager";
    /**
     * FIRST_CALL_TRANSACTION is 1, so acquireVrClocks is code 1 and notifyVrActivityFocusChanged
     * is code 17. Adding a call in the middle shifts every code after it.
     */
    public static final int TRANSACTION_acquireVrClocks = FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_releaseVrClocks = FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_setSystemOption = FIRST_CALL_TRANSACTION + 2;
    public static final int TRANSACTION_getSystemOption = FIRST_CALL_TRANSACTION + 3;
    public static final int TRANSACTION_retrieveEnableFrequencyLevels = FIRST_CALL_TRANSACTION + 4;
    public static final int TRANSACTION_getPowerLevelState = FIRST_CALL_TRANSACTION + 5;
    public static final int TRANSACTION_setThreadSchedFifo = FIRST_CALL_TRANSACTION + 6;
    public static final int TRANSACTION_setVrMode = FIRST_CALL_TRANSACTION + 7;
    public static final int TRANSACTION_checkCallerPermission = FIRST_CALL_TRANSACTION + 8;
    public static final int TRANSACTION_checkCallingPermission = FIRST_CALL_TRANSACTION + 9;
    public static final int TRANSACTION_notifyDeviceEventChanged = FIRST_CALL_TRANSACTION + 10;
    public static final int TRANSACTION_notifyHmtEventChanged = FIRST_CALL_TRANSACTION + 11;
    public static final int TRANSACTION_startVrHome = FIRST_CALL_TRANSACTION + 12;
    public static final int TRANSACTION_startWaitActivity = FIRST_CALL_TRANSACTION + 13;
    public static final int TRANSACTION_setRelayMode = FIRST_CALL_TRANSACTION + 14;
    public static final int TRANSACTION_startVrRecents = FIRST_CALL_TRANSACTION + 15;
    public static final int TRANSACTION_notifyVrActivityFocusChanged = FIRST_CALL_TRANSACTION + 16;

    public VrServiceBase() {
        // With a null owner, queryLocalInterface returns null even for a matching descriptor.
        // In-process callers therefore go through transact just as remote ones do.
        attachInterface(null, DESCRIPTOR);
    }

    /**
     * Arguments are read in this same order by onTransact, so the parameter order of each method
     * is part of the wire format.
     */
    public abstract int[] acquireVrClocks(IBinder binder, String packageName, int cpuLevel, int gpuLevel, int busLevel);

    public abstract boolean releaseVrClocks(IBinder binder, String packageName);

    public abstract void setSystemOption(String option, String value);

    public abstract String getSystemOption(String option);

    public abstract int[] retrieveEnableFrequencyLevels();

    public abstract int getPowerLevelState();

    public abstract boolean setThreadSchedFifo(String packageName, int pid, int tid, int priority);

    public abstract void setVrMode(boolean on);

    public abstract void checkCallerPermission(int callingPid, int callingUid, String what);

    public abstract void checkCallingPermission(String what);

    public abstract void notifyDeviceEventChanged(int events);

    public abstract void notifyHmtEventChanged(int events, int type);

    public abstract void startVrHome();

    public abstract void startWaitActivity(Intent intent, int userId);

    public abstract void setRelayMode(int mode);

    public abstract void startVrRecents();

    public abstract void notifyVrActivityFocusChanged(int type, ComponentName requestedVrComponent, int userId, ComponentName callingPackage);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The range test relies on the constants being consecutive. Codes outside it, such as the
        // platform's interface query, get Binder's default handling and skip the descriptor check.
        if (code < TRANSACTION_acquireVrClocks || code > TRANSACTION_notifyVrActivityFocusChanged) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        Object result = null;
        switch (code) {
            case TRANSACTION_acquireVrClocks:
                // The client's binder is read first, then the package name, then the three levels.
                result = acquireVrClocks(data.readStrongBinder(), data.readString(), data.readInt(), data.readInt(), data.readInt());
                break;
            case TRANSACTION_releaseVrClocks:
                result = releaseVrClocks(data.readStrongBinder(), data.readString());
                break;
            case TRANSACTION_setSystemOption:
                setSystemOption(data.readString(), data.readString());
                break;
            case TRANSACTION_getSystemOption:
                // This call returns early because writeResult does not encode Strings. Writing
                // here also sends null as a null string rather than leaving the reply empty.
                String value = getSystemOption(data.readString());
                reply.writeNoException();
                reply.writeString(value);
                return true;
            case TRANSACTION_retrieveEnableFrequencyLevels:
                result = retrieveEnableFrequencyLevels();
                break;
            case TRANSACTION_getPowerLevelState:
                result = getPowerLevelState();
                break;
            case TRANSACTION_setThreadSchedFifo:
                result = setThreadSchedFifo(data.readString(), data.readInt(), data.readInt(), data.readInt());
                break;
            case TRANSACTION_setVrMode:
                // Any nonzero int means on.
                setVrMode(data.readInt() != 0);
                break;
            case TRANSACTION_checkCallerPermission:
                checkCallerPermission(data.readInt(), data.readInt(), data.readString());
                break;
            case TRANSACTION_checkCallingPermission:
                checkCallingPermission(data.readString());
                break;
            case TRANSACTION_notifyDeviceEventChanged:
                notifyDeviceEventChanged(data.readInt());
                break;
            case TRANSACTION_notifyHmtEventChanged:
                notifyHmtEventChanged(data.readInt(), data.readInt());
                break;
            case TRANSACTION_startVrHome:
                startVrHome();
                break;
            case TRANSACTION_startWaitActivity:
                // A leading int of 0 means no Intent was sent, and the method then gets null. The
                // user id is read only after the Intent, or after that 0 marker.
                startWaitActivity(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null, data.readInt());
                break;
            case TRANSACTION_setRelayMode:
                setRelayMode(data.readInt());
                break;
            case TRANSACTION_startVrRecents:
                startVrRecents();
                break;
            // Only code 17 can get here, because of the range check. Adding a call needs its own
            // case, or it would be parsed as this one.
            default:
                // ComponentName.readFromParcel returns null when the caller wrote a null
                // component. Java evaluates arguments left to right, so the two components and the
                // ints are read in parcel order.
                notifyVrActivityFocusChanged(data.readInt(), ComponentName.readFromParcel(data), data.readInt(), ComponentName.readFromParcel(data));
                break;
        }
        // Void calls leave result null, so only the no-exception header is written.
        reply.writeNoException();
        writeResult(reply, result);
        return true;
    }

    /** Writes a call's result as AIDL does: int[] as an int array, booleans as 0/1. */
    static void writeResult(Parcel reply, Object result) {
        // Only int arrays, Booleans and Integers are encoded. Any other type, and null, writes
        // nothing after the header, so callers must write those themselves, as the String cases
        // do.
        if (result instanceof int[]) {
            reply.writeIntArray((int[]) result);
        } else if (result instanceof Boolean) {
            // A Boolean becomes one int, 1 for true and 0 for false.
            reply.writeInt(((Boolean) result) ? 1 : 0);
        } else if (result instanceof Integer) {
            reply.writeInt((Integer) result);
        }
    }
}
