/*
 * Exposes the hidden FLAG_WINDOW_IS_PARTIALLY_OBSCURED value, read once with 2 passed alongside
 * the field, and a reflective setter that assigns a display id to a MotionEvent.
 */
package unnamed;

import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MotionEventCompat {
    private static final Class<?> motionEventClass = MotionEvent.class;

    private static final Field flagWindowIsPartiallyObscuredField = ReflectUtil.findField(motionEventClass, "FLAG_WINDOW_IS_PARTIALLY_OBSCURED");
    public static final int flagWindowIsPartiallyObscured = ReflectUtil.getFieldValue(null, 2, flagWindowIsPartiallyObscuredField);

    private static Method setDisplayIdMethod = ReflectUtil.findMethod(motionEventClass, "setDisplayId", int.class);

    /**
     * Changes the passed event in place and returns nothing.
     */
    public static void setDisplayId(MotionEvent event, int displayId) {
        ReflectUtil.invoke(event, null, setDisplayIdMethod, displayId);
    }
}
