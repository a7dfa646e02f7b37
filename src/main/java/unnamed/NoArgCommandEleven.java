/*
 * Calls onPreBoot on each receiver it is applied to and carries no value besides the dispatcher
 * reference.
 */
package unnamed;

class NoArgCommandEleven implements VrEventCommand {


    final DeviceEventDispatcher owner;
    NoArgCommandEleven(DeviceEventDispatcher x) {
        super();
        owner = x;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onPreBoot();
    }

}
