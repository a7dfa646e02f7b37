/*
 * Calls onCreate on each receiver it is applied to and carries nothing besides the host reference.
 */
package unnamed;

class NoArgCommandTwo implements VrEventCommand {

    final DeviceEventDispatcher host;
    NoArgCommandTwo(DeviceEventDispatcher x) {
        super();
        host = x;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onCreate();
    }

}
