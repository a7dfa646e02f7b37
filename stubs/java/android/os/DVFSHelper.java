/*
 * STAND-IN for the phone's vendor DVFS helper of the older firmware (part of the phone's system,
 * not rebuilt), which the app's DvfsHelper looks up by class name for the legacy VR manager
 * (API 23 and lower). Each instance keeps its tag, type, extra options and whether it is held, and
 * every instance created is listed in `instances`, so a run can read which locks the app holds.
 */
package android.os;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DVFSHelper {
    public static final int TYPE_CPU_MIN = 12;
    public static final int TYPE_CPU_MAX = 13;
    public static final int TYPE_CPU_CORE_NUM_MIN = 14;
    public static final int TYPE_GPU_MIN = 16;
    public static final int TYPE_GPU_MAX = 17;
    public static final int TYPE_BUS_MIN = 19;
    public static final int TYPE_BUS_MAX = 20;
    public static final int TYPE_CPU_DISABLE_CSTATE = 23;

    public static final List<DVFSHelper> instances = new CopyOnWriteArrayList<>();

    public final String tag;
    public final int type;
    public final Map<String, Long> options = new ConcurrentHashMap<>();
    public volatile boolean held;

    public DVFSHelper(Context context, String tag, int type, long duration) {
        this.tag = tag;
        this.type = type;
        instances.add(this);
    }

    public void addExtraOption(String key, long value) {
        options.put(key, value);
    }

    public void acquire() {
        held = true;
    }

    public void release() {
        held = false;
    }

    @Override
    public String toString() {
        return tag + "(" + type + ")=" + options + (held ? " held" : "");
    }
}
