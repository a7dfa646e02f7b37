/*
 * Holds a binder and a name and replays them as an onBinderCommand call on every receiver it is
 * applied to.
 */
package unnamed;

import android.os.IBinder;

class BinderStringCommand implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final IBinder binder;
    final String name;
    BinderStringCommand(DeviceEventDispatcher x, IBinder b, String n) {
        super();
        owner = x;
        binder = b;
        name = n;
    }

@Override
    public void accept(VrEventReceiver r) {
        r.onBinderCommand(binder, name);
    }

}
