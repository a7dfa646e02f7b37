/*
 * Stores one int at construction and passes it to onTAEvent on each receiver the command is
 * applied to.
 */
package unnamed;

class IntArgCommandTwo implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final int value;
    IntArgCommandTwo(DeviceEventDispatcher x, int v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onTAEvent(value);
    }

}
