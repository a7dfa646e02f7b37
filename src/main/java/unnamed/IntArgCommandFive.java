/*
 * Stores one int at construction and passes it to onPreDock on each receiver the command is
 * applied to.
 */
package unnamed;

class IntArgCommandFive implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final int value;
    IntArgCommandFive(DeviceEventDispatcher x, int v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onPreDock(value);
    }

}
