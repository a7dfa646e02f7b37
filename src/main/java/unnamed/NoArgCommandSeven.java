/*
 * Calls onCleanUp on each receiver it is applied to and carries no value besides the dispatcher
 * reference.
 */
package unnamed;

class NoArgCommandSeven implements VrEventCommand {


    final DeviceEventDispatcher owner;
    NoArgCommandSeven(DeviceEventDispatcher x) {
        super();
        owner = x;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onCleanUp();
    }

}
