/*
 * Stores one int at construction and passes it to onRawDockEvent on each receiver the command is
 * applied to.
 */
package unnamed;

class IntArgCommandFour implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final int value;
    IntArgCommandFour(DeviceEventDispatcher x, int v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onRawDockEvent(value);
    }

}
