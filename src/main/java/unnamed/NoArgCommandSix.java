/*
 * Calls onBoot on each receiver it is applied to and carries nothing besides the dispatcher
 * reference.
 */
package unnamed;

class NoArgCommandSix implements VrEventCommand {


    final DeviceEventDispatcher owner;
    NoArgCommandSix(DeviceEventDispatcher x) {
        super();
        owner = x;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onBoot();
    }

}
