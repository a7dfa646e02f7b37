/*
 * Stores one int at construction and passes it to onDock on each receiver the command is applied
 * to.
 */
package unnamed;

class IntArgCommandSeven implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final int value;
    IntArgCommandSeven(DeviceEventDispatcher x, int v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onDock(value);
    }

}
