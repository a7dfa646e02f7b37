/*
 * Calls Activity.startActivityForResultAsUser through a Method cached at class load, so that an
 * activity can be started for a result under a given UserHandle.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.UserHandle;

import java.lang.reflect.Method;

public class ActivityStarter {
    private static final Class<?> activityClass = Activity.class;
    private static final Method startActivityForResultAsUserMethod =
            ReflectUtil.findMethod(activityClass, "startActivityForResultAsUser",
                    Intent.class, int.class, UserHandle.class);

    /**
     * The request code and user are forwarded unchanged and nothing is returned, so the result
     * arrives through the activity's usual result callback.
     */
    public static void startActivityForResultAsUser(Activity activity, Intent intent, int requestCode, UserHandle user) {
        ReflectUtil.invokeMethod(activity, null, startActivityForResultAsUserMethod,
                intent, requestCode, user);
    }
}
