/*
 * Looks up a multi-window bridge class by name on API 24 and 25 only. It then resolves that
 * class's no-argument constructor and its setMultiWindowEnabled(String, String, boolean) method.
 * The three static blocks run in textual order, so the later two see bridgeClass already set; on
 * every other API level, all three handles are null. When its handle is null, createBridge logs an
 * error and returns null, and setMultiWindowEnabled logs an error and does nothing else.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MultiWindowCompat {

    private static Class<?> bridgeClass;

    static {
        // API 26 and up and API levels below 24 both leave the class null. For example, API 25
        // takes the lookup branch.
        if(Build.VERSION.SDK_INT >= 26) {
            bridgeClass = null;
        } else if(Build.VERSION.SDK_INT >= 24) {
            bridgeClass = ReflectUtil.forName("com.samsung.android.bridge.multiwindow.MultiWindowManagerBridge");
        } else {
            bridgeClass = null;
        }
    }

    private static Constructor<?> bridgeConstructor;

    static {
        if(bridgeClass != null) {
            bridgeConstructor = ReflectUtil.findConstructor(bridgeClass);
        } else {
            bridgeConstructor = null;
        }
    }

    public static Object createBridge() {
        if(bridgeConstructor != null) {
            return ReflectUtil.newInstance(bridgeConstructor);
        } else {
            Logger.error("MultiWindowManagerBridge not created!");
            return null;
        }
    }

    private static Method setMultiWindowEnabledMethod;

    static {
        if(bridgeClass != null) {
            setMultiWindowEnabledMethod = ReflectUtil.findMethod(bridgeClass, "setMultiWindowEnabled", String.class, String.class, boolean.class);
        } else {
            setMultiWindowEnabledMethod = null;
        }
    }

    /**
     * bridge should come from createBridge. When the method handle is null, the call is skipped
     * and only logged, so the caller gets no signal beyond the log.
     */
    public static void setMultiWindowEnabled(Object bridge, String target, String from, boolean use) {
        if(setMultiWindowEnabledMethod != null) {
            ReflectUtil.invoke(bridge, null, setMultiWindowEnabledMethod, target, from, use);
        } else {
            Logger.error("setMultiWindowEnabled not found!");
        }
    }
}
