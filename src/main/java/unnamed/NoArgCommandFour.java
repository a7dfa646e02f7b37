/*
 * Calls onScreenOff on each receiver it is applied to and carries no value besides the dispatcher
 * reference.
 */
package unnamed;

class NoArgCommandFour implements VrEventCommand {


    final DeviceEventDispatcher owner;
    NoArgCommandFour(DeviceEventDispatcher x) {
        super();
        owner = x;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onScreenOff();
    }

}
