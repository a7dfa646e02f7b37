/*
 * Wraps an IBinder as a USB manager interface object via the Stub's static asInterface, which is
 * found by reflection and called with a null receiver.
 */
package unnamed;

import android.os.IBinder;

import java.lang.reflect.Method;

public class UsbManagerStub {
    private static Class<?> usbManagerStubClass = ReflectUtil.findClass("android.hardware.usb.IUsbManager$Stub");
    private static Method asInterfaceMethod = ReflectUtil.findMethod(usbManagerStubClass, "asInterface", new Class[]{IBinder.class});

    public static Object asInterface(IBinder binder) {
        return ReflectUtil.invoke(null, null, asInterfaceMethod, new Object[]{binder});
    }
}
