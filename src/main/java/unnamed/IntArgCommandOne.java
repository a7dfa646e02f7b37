/*
 * Stores one int at construction and passes it to onScreenOrientation on each receiver the command
 * is applied to.
 */
package unnamed;

class IntArgCommandOne implements VrEventCommand {

    final DeviceEventDispatcher owner;
    final int value;
    IntArgCommandOne(DeviceEventDispatcher x, int v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onScreenOrientation(value);
    }

}
