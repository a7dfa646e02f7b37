/*
 * STAND-IN for the platform's VR manager service, the binder that ServiceManager.getService("vrmanager")
 * returns (IVrManager; Robolectric registers none). A run registers an instance under that name, for
 * example with ShadowServiceManager.addBinderService(Context.VR_SERVICE, IVrManager.class, standIn).
 * Like the platform's service it keeps the VR mode (setVrMode stands for a VR activity coming to the
 * front or leaving), the persistent VR mode and the registered listeners, and tells the listeners of
 * each change.
 */
package android.service.vr;

import android.app.Vr2dDisplayProperties;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VrManagerStandIn implements IVrManager {
    public final List<IVrStateCallbacks> listeners = new CopyOnWriteArrayList<>();
    public final List<IPersistentVrStateCallbacks> persistentListeners = new CopyOnWriteArrayList<>();
    public volatile boolean vrMode;
    public volatile boolean persistentVrMode;
    public volatile boolean standby;
    public volatile String compositor;

    /** VR mode turns on or off, as when a VR activity takes or leaves the front. */
    public void setVrMode(boolean enabled) throws RemoteException {
        vrMode = enabled;
        for (IVrStateCallbacks listener : listeners) {
            listener.onVrStateChanged(enabled);
        }
    }

    @Override public void registerListener(IVrStateCallbacks cb) { listeners.add(cb); }
    @Override public void unregisterListener(IVrStateCallbacks cb) { listeners.remove(cb); }
    @Override public void registerPersistentVrStateListener(IPersistentVrStateCallbacks cb) { persistentListeners.add(cb); }
    @Override public void unregisterPersistentVrStateListener(IPersistentVrStateCallbacks cb) { persistentListeners.remove(cb); }
    @Override public boolean getVrModeState() { return vrMode || persistentVrMode; }
    @Override public boolean getPersistentVrModeEnabled() { return persistentVrMode; }

    @Override
    public void setPersistentVrModeEnabled(boolean enabled) throws RemoteException {
        persistentVrMode = enabled;
        for (IPersistentVrStateCallbacks listener : persistentListeners) {
            listener.onPersistentVrStateChanged(enabled);
        }
    }

    @Override public void setVr2dDisplayProperties(Vr2dDisplayProperties properties) { }
    @Override public int getVr2dDisplayId() { return -1; }
    @Override public void setAndBindCompositor(String componentName) { compositor = componentName; }
    @Override public void setStandbyEnabled(boolean enabled) { standby = enabled; }
    @Override public IBinder asBinder() { return null; }
}
