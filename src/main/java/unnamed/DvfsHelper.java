/*
 * Wraps the platform DVFSHelper class through reflection. create builds an instance, and
 * addExtraOption, acquire and release invoke methods on that instance, which callers hold as a
 * plain Object. The class, constructor, methods and TYPE_* constant fields are resolved once in
 * static initializers. The int type constants are read from those fields and exposed as public
 * ints.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DvfsHelper {

    /**
     * Static fields initialize in textual order, so this class lookup must stay above every
     * constructor, method and field lookup that uses it.
     */
    private static final Class<?> dvfsHelperClass = ReflectUtil.forName("android.os.DVFSHelper");

    private static final Constructor<?> dvfsHelperConstructor =
            ReflectUtil.getConstructor(dvfsHelperClass, Context.class, String.class, int.class, long.class);

    private static final Method addExtraOptionMethod =
            ReflectUtil.getMethod(dvfsHelperClass, "addExtraOption", String.class, long.class);
    private static final Method acquireMethod = ReflectUtil.getMethod(dvfsHelperClass, "acquire");
    private static final Method releaseMethod = ReflectUtil.getMethod(dvfsHelperClass, "release");

    /**
     * These Field handles must stay declared above the int constants below, which read them during
     * the same static initialization.
     */
    private static Field typeCpuMinField = ReflectUtil.getField(dvfsHelperClass, "TYPE_CPU_MIN");
    private static Field typeCpuMaxField = ReflectUtil.getField(dvfsHelperClass, "TYPE_CPU_MAX");
    private static Field typeGpuMinField = ReflectUtil.getField(dvfsHelperClass, "TYPE_GPU_MIN");
    private static Field typeGpuMaxField = ReflectUtil.getField(dvfsHelperClass, "TYPE_GPU_MAX");
    private static Field typeBusMinField = ReflectUtil.getField(dvfsHelperClass, "TYPE_BUS_MIN");
    private static Field typeBusMaxField = ReflectUtil.getField(dvfsHelperClass, "TYPE_BUS_MAX");
    private static Field typeCpuDisableCstateField = ReflectUtil.getField(dvfsHelperClass, "TYPE_CPU_DISABLE_CSTATE");
    private static Field typeCpuCoreNumMinField = ReflectUtil.getField(dvfsHelperClass, "TYPE_CPU_CORE_NUM_MIN");

    /**
     * Each constant comes from a static field, hence the null target. The second argument fills
     * the same slot as defValue in the feature helpers: the min types share one value and the max
     * types another.
     */
    public static final int cpuMinType = ReflectUtil.getFieldValue(null, 0x10, typeCpuMinField);
    public static final int cpuMaxType = ReflectUtil.getFieldValue(null, 0x11, typeCpuMaxField);
    public static final int gpuMinType = ReflectUtil.getFieldValue(null, 0x10, typeGpuMinField);
    public static final int gpuMaxType = ReflectUtil.getFieldValue(null, 0x11, typeGpuMaxField);
    public static final int busMinType = ReflectUtil.getFieldValue(null, 0x10, typeBusMinField);
    public static final int busMaxType = ReflectUtil.getFieldValue(null, 0x11, typeBusMaxField);
    public static final int cpuDisableCstateType = ReflectUtil.getFieldValue(null, -1, typeCpuDisableCstateField);
    public static final int cpuCoreNumMinType = ReflectUtil.getFieldValue(null, 0x10, typeCpuCoreNumMinField);

    public static Object create(Context context, String tag, int tagId, long duration){
        // Arguments go to the four-argument constructor in declared order (Context, String, int,
        // long). The returned Object is the receiver expected by addExtraOption, acquire and
        // release.
        return ReflectUtil.newInstance(dvfsHelperConstructor, context, tag, tagId, duration);
    }

    public static void addExtraOption(Object instance, String key, long value) {
        ReflectUtil.invoke(instance, null, addExtraOptionMethod, key, value);
    }

    public static void acquire(Object intance){
        ReflectUtil.invoke(intance, null, acquireMethod);
    }


    public static void release(Object instance) {
        ReflectUtil.invoke(instance, null, releaseMethod);
    }
}
