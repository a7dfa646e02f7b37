/*
 * Carries one boolean fixed at construction and passes it to each receiver's onVrMode when accept
 * runs.
 */
package unnamed;

class BooleanArgCommandThree implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final boolean value;
    BooleanArgCommandThree(DeviceEventDispatcher x, boolean v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onVrMode(value);
    }

}
