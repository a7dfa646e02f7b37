/*
 * Calls onDeviceProximityNear on each receiver it is applied to and carries no value besides the
 * dispatcher reference.
 */
package unnamed;

class NoArgCommandNine implements VrEventCommand {


    final DeviceEventDispatcher owner;
    NoArgCommandNine(DeviceEventDispatcher x) {
        super();
        owner = x;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onDeviceProximityNear();
    }

}
