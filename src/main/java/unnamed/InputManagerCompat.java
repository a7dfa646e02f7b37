/*
 * Wraps two InputManager methods by reflection: getInstance, for the manager instance, and
 * createInputForwarder, for an input device id.
 */
package unnamed;

import android.hardware.input.InputManager;

import java.lang.reflect.Method;

public class InputManagerCompat {
	private static Class<?> inputManagerClass = InputManager.class;
	
    public static Object createInputForwarder(Object inputManager, int inputDeviceId){
        return ReflectUtil.invoke(inputManager, null, createInputForwarderMethod, inputDeviceId);
    }

    public static InputManager getInstance(){
        return ReflectUtil.invoke(null, null, getInstanceMethod);
    }

    /**
     * Static fields initialize in textual order, so these lookups run after inputManagerClass is
     * set. Moving them above it would pass null to findMethod.
     */
    private static Method createInputForwarderMethod = ReflectUtil.findMethod(inputManagerClass, "createInputForwarder", int.class);
    private static Method getInstanceMethod = ReflectUtil.findMethod(inputManagerClass, "getInstance");
}
