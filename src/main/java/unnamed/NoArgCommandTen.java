/*
 * Calls onDeviceProximityFar on each receiver it is applied to and carries no value besides the
 * dispatcher reference.
 */
package unnamed;

class NoArgCommandTen implements VrEventCommand {


    final DeviceEventDispatcher owner;
    NoArgCommandTen(DeviceEventDispatcher x) {
        super();
        owner = x;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onDeviceProximityFar();
    }

}
