/*
 * Carries one boolean fixed at construction and passes it to each receiver's
 * onDeveloperModeChanged when accept runs.
 */
package unnamed;

class BooleanArgCommandOne implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final boolean value;
    BooleanArgCommandOne(DeviceEventDispatcher x, boolean v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onDeveloperModeChanged(value);
    }

}
