/*
 * Calls onScreenOn on each receiver it is applied to and carries no value besides the dispatcher
 * reference.
 */
package unnamed;

class NoArgCommandThree implements VrEventCommand {

    final DeviceEventDispatcher owner;
    NoArgCommandThree(DeviceEventDispatcher x) {
        super();
        owner = x;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onScreenOn();
    }

}
