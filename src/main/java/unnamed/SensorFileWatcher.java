/*
 * Owns a DevFileObserver on the resolved /dev/ directory for create and delete events, and holds
 * the two listeners that it reports to. Set the listeners before startWatching, and use
 * stopWatching to end event delivery.
 */
package unnamed;

import android.os.FileObserver;

public class SensorFileWatcher {

    OvrStateListener ovrListener;
    TvrStateListener tvrListener;
    FileObserver observer;

    public SensorFileWatcher() {

        observer = new DevFileObserver( this, SysfsWriter.resolve("/dev/").getPath(), FileObserver.CREATE | FileObserver.DELETE);
    }

    public void startWatching() {
        observer.startWatching();
    }

    public void stopWatching() {
        observer.stopWatching();
    }

    public void setOvrListener( OvrStateListener listener )
    {
        ovrListener = listener;
    }

    public void setTvrListener( TvrStateListener listener )
    {
        tvrListener = listener;
    }
}
