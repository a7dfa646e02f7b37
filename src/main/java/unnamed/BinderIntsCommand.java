/*
 * Captures a binder, a name and three ints, and replays them as one onBinderCommandDetailed call
 * on each receiver passed to accept, so one command can reach many receivers.
 */
package unnamed;

import android.os.IBinder;

class BinderIntsCommand implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final IBinder binder;
    final String name;
    final int first;
    final int second;
    final int third;
    BinderIntsCommand(DeviceEventDispatcher x, IBinder b, String n, int f, int s, int t) {
        super();
        owner = x;
        binder = b;
        name = n;
        first = f;
        second = s;
        third = t;
    }

@Override
    public void accept(VrEventReceiver r) {
        r.onBinderCommandDetailed(binder, name, first, second, third);
    }

}
