/*
 * Calls onDestroy on each receiver it is applied to and carries no value besides the dispatcher
 * reference.
 */
package unnamed;

class NoArgCommandEight implements VrEventCommand {


    final DeviceEventDispatcher owner;
    NoArgCommandEight(DeviceEventDispatcher x) {
        super();
        owner = x;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onDestroy();
    }

}
