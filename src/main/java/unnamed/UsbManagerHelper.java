/*
 * Manages USB permissions and default-package settings through hidden USB manager methods found by
 * reflection. Two wrappers grant a uid access to a device or an accessory, two bind a device or an
 * accessory to a package for a user, and the last two clear or query a package's stored defaults
 * for a user. Every call goes to the interface instance the caller passes in.
 */
package unnamed;

import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;

import java.lang.reflect.Method;

public class UsbManagerHelper {
    private static Class<?> usbManagerClass = ReflectUtil.findClass("android.hardware.usb.IUsbManager");

    private static Method grantDevicePermissionMethod = ReflectUtil.findMethod(usbManagerClass, "grantDevicePermission", new Class[]{UsbDevice.class, Integer.TYPE});
    private static Method grantAccessoryPermissionMethod = ReflectUtil.findMethod(usbManagerClass, "grantAccessoryPermission", new Class[]{UsbAccessory.class, Integer.TYPE});
    private static Method setDevicePackageMethod = ReflectUtil.findMethod(usbManagerClass, "setDevicePackage", new Class[]{UsbDevice.class, String.class, Integer.TYPE});
    private static Method setAccessoryPackageMethod = ReflectUtil.findMethod(usbManagerClass, "setAccessoryPackage", new Class[]{UsbAccessory.class, String.class, Integer.TYPE});
    private static Method clearDefaultsMethod = ReflectUtil.findMethod(usbManagerClass, "clearDefaults", new Class[]{String.class, Integer.TYPE});
    private static Method hasDefaultsMethod = ReflectUtil.findMethod(usbManagerClass, "hasDefaults", new Class[]{String.class, Integer.TYPE});

    /**
     * Grants by uid, whereas the package-setting wrappers below take a user id; null is passed as
     * the default because nothing is returned.
     */
    public static void grantDevicePermission(Object obj, UsbDevice device, int uid) {
        ReflectUtil.invoke(obj, null, grantDevicePermissionMethod, new Object[]{device, Integer.valueOf(uid)});
    }

    public static void grantAccessoryPermission(Object obj, UsbAccessory accessory, int uid) {
        ReflectUtil.invoke(obj, null, grantAccessoryPermissionMethod, new Object[]{accessory, Integer.valueOf(uid)});
    }

    /**
     * The device, packageName and boxed userId are forwarded in the order of the lookup's Class
     * array.
     */
    public static void setDevicePackage(Object obj, UsbDevice device, String packageName, int userId) {
        ReflectUtil.invoke(obj, null, setDevicePackageMethod, new Object[]{device, packageName, Integer.valueOf(userId)});
    }

    public static void setAccessoryPackage(Object obj, UsbAccessory accessory, String packageName, int userId) {
        ReflectUtil.invoke(obj, null, setAccessoryPackageMethod, new Object[]{accessory, packageName, Integer.valueOf(userId)});
    }

    public static void clearDefaults(Object obj, String packageName, int userId) {
        ReflectUtil.invoke(obj, null, clearDefaultsMethod, new Object[]{packageName, Integer.valueOf(userId)});
    }

    /**
     * Returns the stored-defaults check as a boolean, with false passed as the default.
     */
    public static boolean hasDefaults(Object obj, String packageName, int userId) {
        return ReflectUtil.invoke(obj, Boolean.valueOf(false), hasDefaultsMethod, new Object[]{packageName, Integer.valueOf(userId)}).booleanValue();
    }
}
