/*
 * Carries one string fixed at construction and passes it to each receiver's onOVRDetached when
 * accept runs.
 */
package unnamed;

class StringArgCommandTwo implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final String value;
    StringArgCommandTwo(DeviceEventDispatcher x, String v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onOVRDetached(value);
    }

}
