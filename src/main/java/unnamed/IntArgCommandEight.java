/*
 * Stores one int at construction and passes it to onPreUnDock on each receiver the command is
 * applied to.
 */
package unnamed;

class IntArgCommandEight implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final int value;
    IntArgCommandEight(DeviceEventDispatcher x, int v) {
        super();
        owner = x;
        value = v;
    }

@Override
    public void accept(VrEventReceiver receiver) {
    	receiver.onPreUnDock(value);
    }

}
