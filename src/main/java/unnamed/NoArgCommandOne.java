/*
 * Calls onPostBoot on each receiver it is applied to and carries nothing besides the dispatcher
 * reference.
 */
package unnamed;

class NoArgCommandOne implements VrEventCommand {

    final DeviceEventDispatcher owner;
    NoArgCommandOne(DeviceEventDispatcher x) {
        super();
        owner = x;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onPostBoot();
    }

}
