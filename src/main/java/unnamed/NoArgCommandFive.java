/*
 * Calls onRecovery on each receiver it is applied to and carries no value besides the dispatcher
 * reference.
 */
package unnamed;

class NoArgCommandFive implements VrEventCommand {


    final DeviceEventDispatcher owner;
    NoArgCommandFive(DeviceEventDispatcher x) {
        super();
        owner = x;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onRecovery();
    }

}
