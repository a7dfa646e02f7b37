/*
 * Watches for directory entries whose names start with "ovr" or "tvr" and turns their creation and
 * deletion into attach and detach calls on the listeners held by the owning SensorFileWatcher. The
 * watcher constructs this observer and sets the listeners, and this class only reads them when an
 * event arrives. Events for any other name, or with no name, are dropped.
 */
package unnamed;

import android.os.FileObserver;

class DevFileObserver extends FileObserver {

    final SensorFileWatcher owner;

    DevFileObserver(SensorFileWatcher owner, String path, int mask) {
        super( path, mask );
        this.owner = owner;
    }

    @Override
    public void onEvent(int event, String path) {
        // The path is the entry name relative to the watched directory, and events that carry no
        // name arrive as null, which both branches reject.
        if( path != null && path.startsWith("ovr") )
        {
            Logger.verbose( "onEvent() event=" + event + " path=" + path );
            // DELETE is tested before CREATE, so an event mask holding both bits reports only a
            // detach.
            if( (event & FileObserver.DELETE) != 0 )
            {
                Logger.verbose("sensor detached!");
                if( owner.ovrListener != null ) {
                    owner.ovrListener.onOvrDetached( path );
                } else {
                    // The matching listener must be set before watching starts, because an unset
                    // listener makes onEvent throw on the observer's thread.
                    throw new IllegalStateException( "OVRStateListener null!");
                }
            }
            else if( (event & FileObserver.CREATE) != 0 )
            {
                Logger.verbose("sensor attached!");
                if( owner.ovrListener != null ) {
                    owner.ovrListener.onOvrAttached( path );
                } else {
                    throw new IllegalStateException( "OVRStateListener null!");
                }            }
        }
        else if( path != null && path.startsWith("tvr") )
        {
            Logger.verbose( "onEvent() tvr event=" + event + " path=" + path );
            if( (event & FileObserver.DELETE) != 0 )
            {
                Logger.verbose("sensor detached!");
                if( owner.tvrListener != null ) {
                    owner.tvrListener.onTvrDetached( path );
                } else {
                    throw new IllegalStateException( "OVRStateListener null!");
                }            }
            else if( (event & FileObserver.CREATE) != 0 )
            {
                Logger.verbose("sensor attached!");
                if( owner.tvrListener != null ) {
                    owner.tvrListener.onTvrAttached( path );
                } else {
                    throw new IllegalStateException( "OVRStateListener null!");
                }
            }
        }
    }
}
