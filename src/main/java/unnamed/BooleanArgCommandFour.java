/*
 * Carries one boolean fixed at construction and passes it to each receiver's onPersistVrMode when
 * accept runs.
 */
package unnamed;

class BooleanArgCommandFour implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final boolean value;
    BooleanArgCommandFour(DeviceEventDispatcher x, boolean v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onPersistVrMode(value);
    }

}
