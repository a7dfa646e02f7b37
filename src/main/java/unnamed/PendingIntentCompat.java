/*
 * Returns the Intent inside a PendingIntent by calling its hidden getIntent method. For a null
 * PendingIntent it returns null without using reflection.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;

import java.lang.reflect.Method;

public class PendingIntentCompat {
    private static Class<?> pendingIntentClass = PendingIntent.class;

    private static final Method getIntentMethod = ReflectUtil.findMethod(pendingIntentClass, "getIntent");

    public static Intent extractIntent(PendingIntent value) {
        if(value != null) {
            return ReflectUtil.invoke(value, null, getIntentMethod);
        } else {
            return null;
        }
    }
}
