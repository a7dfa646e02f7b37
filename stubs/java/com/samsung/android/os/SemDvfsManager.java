/*
 * STAND-IN for the phone's vendor DVFS manager (part of the phone's system, not rebuilt): the
 * CPU/GPU/bus frequency, core-count and power-collapse locks that the app's SemDvfsManagerCompat
 * looks up by class name. Each instance keeps its name, type, value and whether it is held, and
 * every instance created is listed in `instances`, so a run can read which locks the app holds.
 */
package com.samsung.android.os;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SemDvfsManager {
    public static final int TYPE_CPU_MIN = 12;
    public static final int TYPE_CPU_MAX = 13;
    public static final int TYPE_CPU_CORE_NUM_MIN = 14;
    public static final int TYPE_GPU_MIN = 16;
    public static final int TYPE_GPU_MAX = 17;
    public static final int TYPE_BUS_MIN = 19;
    public static final int TYPE_BUS_MAX = 20;
    public static final int TYPE_CPU_POWER_COLLAPSE_DISABLE = 23;

    public static final List<SemDvfsManager> instances = new CopyOnWriteArrayList<>();

    public final String name;
    public final int type;
    public volatile int value = -1;
    public volatile boolean held;

    private SemDvfsManager(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public static SemDvfsManager createInstance(Context context, String name, int type) {
        SemDvfsManager manager = new SemDvfsManager(name, type);
        instances.add(manager);
        return manager;
    }

    public synchronized void setDvfsValue(int value) {
        this.value = value;
    }

    public synchronized void clearDvfsValue() {
        this.value = -1;
    }

    public synchronized void acquire() {
        held = true;
    }

    public synchronized void release() {
        held = false;
    }

    @Override
    public String toString() {
        return name + "(" + type + ")=" + value + (held ? " held" : "");
    }
}
