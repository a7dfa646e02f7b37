/*
 * Holds two id and component pairs and forwards them to a receiver's onVrActivityFocusChanged. The
 * argument order is first id, first component, second id, second component, which matches the
 * constructor's parameter order.
 */
package unnamed;

import android.content.ComponentName;

class ComponentPairCommand implements VrEventCommand {


    final DeviceEventDispatcher owner;
    final int firstId;
    final ComponentName firstComponent;
    final int secondId;
    final ComponentName secondComponent;
    ComponentPairCommand(DeviceEventDispatcher x, int i, ComponentName c, int i2, ComponentName c2) {
        super();
        owner = x;
        firstId = i;
        firstComponent = c;
        secondId = i2;
        secondComponent = c2;
    }

@Override
    public void accept(VrEventReceiver r) {
        r.onVrActivityFocusChanged(firstId, firstComponent, secondId, secondComponent);
    }

}
