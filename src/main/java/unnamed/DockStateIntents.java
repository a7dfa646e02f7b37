/*
 * Resolves hidden Intent constants when the class loads and exposes them as public statics, and
 * adds a reflective wrapper for putExtra(String, IBinder). Each dock-state value is read through
 * its Field handle when the lookup returned one; otherwise it is set to the same literal that is
 * passed to getFieldValue. The two extra-name keys are looked up only on API 24 and up, and they
 * stay null below that level. Field initializers run in textual order before the static block, so
 * every Field handle is set by the time the block reads it.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DockStateIntents {

    private static final Class<?> intentClass = Intent.class;
    /**
     * Looked up once at class load; every putExtraBinder call reuses this one handle.
     */
    private static final Method putExtraBinderMethod = ReflectUtil.findMethod(intentClass, "putExtra", String.class, IBinder.class);

    private static final Field extraDockStateHmtField = ReflectUtil.findField(intentClass, "EXTRA_DOCK_STATE_HMT");
    public static int dockStateHmt;

    private static final Field extraDockStateAbnormalField = ReflectUtil.findField(intentClass, "EXTRA_DOCK_STATE_ABNORMAL");
    public static int dockStateAbnormal;

    private static final Field extraDockStateHmtTetheredField = ReflectUtil.findField(intentClass, "EXTRA_DOCK_STATE_HMT_TETHERED");
    public static int dockStateHmtTethered;

    private static Field extraResultNeededField;
    private static Field extraRemoteCallbackField;
    public static String resultNeededKey;
    public static String remoteCallbackKey;

    public static Intent putExtraBinder(Intent intent, String name, IBinder binder) {
        return ReflectUtil.invoke(intent, null, putExtraBinderMethod, name, binder);
    }

    static {
        if(extraDockStateHmtField != null) {
            // The literal handed to getFieldValue matches the fallback in the branches below: 105
            // on API 23 and up, 11 before that. For example, API 22 with no field gives 11,
            // through either path.
            dockStateHmt = ReflectUtil.getFieldValue(null, Build.VERSION.SDK_INT >= 23 ? 105 : 11, extraDockStateHmtField);
        } else if(Build.VERSION.SDK_INT >= 23) {
            dockStateHmt = 105;
        } else {
            dockStateHmt = 11;
        }
        if(extraDockStateAbnormalField != null) {
            dockStateAbnormal = ReflectUtil.getFieldValue(null, 106, extraDockStateAbnormalField);
        } else {
            dockStateAbnormal = 106;
        }
        if(extraDockStateHmtTetheredField != null) {
            dockStateHmtTethered = ReflectUtil.getFieldValue(null, 112, extraDockStateHmtTetheredField);
        } else {
            dockStateHmtTethered = 112;
        }
        // Below API 24 both keys stay null, so callers must null-check resultNeededKey and
        // remoteCallbackKey before using them as extra names.
        if(Build.VERSION.SDK_INT >= 24) {
            extraResultNeededField = ReflectUtil.findField(intentClass, "EXTRA_RESULT_NEEDED");
            extraRemoteCallbackField = ReflectUtil.findField(intentClass, "EXTRA_REMOTE_CALLBACK");
            resultNeededKey = ReflectUtil.getFieldValue(null, null, extraResultNeededField);
            remoteCallbackKey = ReflectUtil.getFieldValue(null, null, extraRemoteCallbackField);
        } else {
            extraResultNeededField = null;
            extraRemoteCallbackField = null;
            resultNeededKey = null;
            remoteCallbackKey = null;
        }
    }
}
