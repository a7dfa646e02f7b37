/*
 * Carries one string fixed at construction and passes it to each receiver's onRawMountEvent when
 * accept runs.
 */
package unnamed;

class StringArgCommandFive implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final String value;
    StringArgCommandFive(DeviceEventDispatcher x, String v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onRawMountEvent(value);
    }

}
