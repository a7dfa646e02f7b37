/*
 * Carries one boolean fixed at construction and passes it to each receiver's onHdmiPlugged when
 * accept runs.
 */
package unnamed;

class BooleanArgCommandTwo implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final boolean value;
    BooleanArgCommandTwo(DeviceEventDispatcher x, boolean v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onHdmiPlugged(value);
    }

}
