/*
 * Carries one string fixed at construction and passes it to each receiver's onOVRAttached when
 * accept runs.
 */
package unnamed;

class StringArgCommandOne implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final String value;
    StringArgCommandOne(DeviceEventDispatcher x, String v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onOVRAttached(value);
    }

}
