/*
 * Forwards an InputEvent through the hidden forwardEvent method, resolved by reflection when the
 * class loads, on a caller-supplied instance; false is passed as the default result.
 */
package unnamed;

import android.view.InputEvent;

import java.lang.reflect.Method;

public class InputForwarder {
    private static Class<?> inputForwarderClass = ReflectUtil.findClass("android.app.IInputForwarder");
    private static Method forwardEventMethod = ReflectUtil.findMethod(inputForwarderClass, "forwardEvent", new Class[]{InputEvent.class});

    public static boolean forwardEvent(Object obj, InputEvent event) throws android.os.RemoteException {
        return ReflectUtil.invoke(obj, Boolean.valueOf(false), forwardEventMethod, new Object[]{event}).booleanValue();
    }
}
