/*
 * Carries one string fixed at construction and passes it to each receiver's onTVRDetached when
 * accept runs.
 */
package unnamed;

class StringArgCommandFour implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final String value;
    StringArgCommandFour(DeviceEventDispatcher x, String v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onTVRDetached(value);
    }

}
