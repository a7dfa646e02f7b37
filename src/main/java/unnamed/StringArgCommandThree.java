/*
 * Carries one string fixed at construction and passes it to each receiver's onTVRAttached when
 * accept runs.
 */
package unnamed;

class StringArgCommandThree implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final String value;
    StringArgCommandThree(DeviceEventDispatcher x, String v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onTVRAttached(value);
    }

}
