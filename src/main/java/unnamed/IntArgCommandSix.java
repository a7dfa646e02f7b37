/*
 * Stores one int at construction and passes it to onPostDock on each receiver the command is
 * applied to.
 */
package unnamed;

class IntArgCommandSix implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final int value;
    IntArgCommandSix(DeviceEventDispatcher x, int v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onPostDock(value);
    }

}
