/*
 * Stores one int at construction and passes it to onPowerEvent on each receiver the command is
 * applied to.
 */
package unnamed;

class IntArgCommandThree implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final int value;
    IntArgCommandThree(DeviceEventDispatcher x, int v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onPowerEvent(value);
    }

}
