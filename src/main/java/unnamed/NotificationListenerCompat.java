/*
 * Grants or revokes notification-listener access for a component through a hidden
 * NotificationManager method found by reflection.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.os.Build;

import java.lang.reflect.Method;

public class NotificationListenerCompat {
    private static final Class<?> notificationManagerClass = NotificationManager.class;

    private static Method setNotificationListenerAccessGrantedMethod;

    static {
        // The test is strictly greater than 26, so API 26 itself gets no handle. For example, API
        // 27 looks the method up, while API 26 leaves it null.
        if(Build.VERSION.SDK_INT > 26) {
            setNotificationListenerAccessGrantedMethod = ReflectUtil.findMethod(notificationManagerClass, "setNotificationListenerAccessGranted", ComponentName.class, boolean.class);
        } else {
            setNotificationListenerAccessGrantedMethod = null;
        }
    }

    /**
     * When the handle is null the call is skipped silently, with no log and no return value to
     * tell the caller.
     */
    public static void setNotificationListenerAccessGranted(NotificationManager manager, ComponentName componentName, boolean state) {
        if(setNotificationListenerAccessGrantedMethod != null) {
            ReflectUtil.invoke(manager, null, setNotificationListenerAccessGrantedMethod, componentName, state);
        }
    }

}
