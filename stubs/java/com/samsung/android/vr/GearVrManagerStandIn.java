/*
 * STAND-IN for the phone's "vr" system service (vendor framework, not rebuilt): the object that
 * context.getSystemService("vr") returns, on which the app calls IVRManager and
 * IGearVrManagerLocal methods by reflection. A run registers an instance under that name (for
 * example with Robolectric's ShadowContextImpl.setSystemService). It keeps what it is told (thread
 * affinities, scheduler and group requests, options, modes, events) so that a run can read it.
 * getThreadId looks the threads up in /proc/<pid>/task/<tid>/comm as the vendor service does; sys
 * nodes are read and written only under the folder named by the JVM property vrsvc.sysfs.root.
 * (host/VrService stands for the same service where the app reaches it through ServiceManager.)
 */
package com.samsung.android.vr;

import android.app.IVRManager;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GearVrManagerStandIn implements IVRManager, IGearVrManagerLocal {
    public final Map<Integer, int[]> affinities = new ConcurrentHashMap<>();
    /** tid -> {policy, priority} */
    public final Map<Integer, int[]> schedulers = new ConcurrentHashMap<>();
    public final Map<Integer, Integer> threadGroups = new ConcurrentHashMap<>();
    public final Map<String, String> options = new ConcurrentHashMap<>();
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public volatile Boolean vrMode;
    public volatile Boolean homeKeyBlocked;
    public volatile boolean persistentVrMode;
    public volatile Surface vr2dSurface;

    @Override
    public void setSystemOption(String option, String value) {
        options.put(option, value);
    }

    @Override
    public String getSystemOption(String option) {
        return options.get(option);
    }

    @Override
    public boolean setThreadSchedFifo(String packageName, int pid, int tid, int priority) {
        calls.add("setThreadSchedFifo " + packageName + " " + pid + " " + tid + " " + priority);
        return false;
    }

    @Override
    public void setVRMode(boolean enabled) {
        vrMode = enabled;
    }

    @Override
    public int[] SetVrClocks(String packageName, int cpuLevel, int gpuLevel) {
        calls.add("SetVrClocks " + packageName + " " + cpuLevel + " " + gpuLevel);
        return null;
    }

    @Override
    public int setAffinity(int tid, int[] cpus) {
        affinities.put(tid, cpus.clone());
        return 0;
    }

    @Override
    public void setVrMode(boolean enabled) {
        vrMode = enabled;
    }

    @Override
    public void setOverlayRestriction(boolean enabled, String[] packages, int userId) {
        calls.add("setOverlayRestriction " + enabled + " " + String.join(",", packages) + " " + userId);
    }

    @Override
    public void setReadyForVrMode(boolean ready) {
        calls.add("setReadyForVrMode " + ready);
    }

    @Override
    public int setThreadAffinity(int tid, int[] cpus) {
        affinities.put(tid, cpus.clone());
        return 0;
    }

    @Override
    public int[] getThreadId(int pid, String threadName, int type) {
        File[] tasks = new File("/proc/" + pid + "/task").listFiles();
        List<Integer> found = new ArrayList<>();
        for (File task : tasks == null ? new File[0] : tasks) {
            try {
                String comm = new String(Files.readAllBytes(new File(task, "comm").toPath()), StandardCharsets.UTF_8).trim();
                if (matches(comm, threadName, type)) {
                    found.add(Integer.parseInt(task.getName()));
                }
            } catch (IOException | NumberFormatException e) {
                // the thread ended while listing
            }
        }
        if (found.isEmpty()) {
            return null;
        }
        int[] tids = new int[found.size()];
        for (int i = 0; i < tids.length; i++) {
            tids[i] = found.get(i);
        }
        return tids;
    }

    private static boolean matches(String comm, String name, int type) {
        switch (type) {
            case TYPE_GET_THREAD_EQUALS_IGNORE_CASE: return comm.equalsIgnoreCase(name);
            case TYPE_GET_THREAD_STARTS_WITH: return comm.startsWith(name);
            case TYPE_GET_THREAD_ENDS_WITH: return comm.endsWith(name);
            case TYPE_GET_THREAD_CONTAINS: return comm.contains(name);
            default: return comm.equals(name);
        }
    }

    private static File node(String path) {
        String root = System.getProperty("vrsvc.sysfs.root", "");
        return root.isEmpty() ? null : new File(root, path);
    }

    @Override
    public String readSysNode(String path) {
        File file = node(path);
        try {
            return file == null ? null : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean writeSysNode(String path, String value, boolean doChecks) {
        File file = node(path);
        if (file == null || (doChecks && !file.exists())) {
            return false;
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean removeSysNode(String path) {
        File file = node(path);
        return file != null && file.delete();
    }

    @Override
    public int setPermissions(String path, int mode, int uid, int gid) {
        calls.add(String.format(Locale.ROOT, "setPermissions %s %o %d %d", path, mode, uid, gid));
        return 0;
    }

    @Override
    public boolean setThreadGroup(int tid, int group) {
        threadGroups.put(tid, group);
        return true;
    }

    @Override
    public boolean setThreadScheduler(int tid, int policy, int priority) {
        schedulers.put(tid, new int[] {policy, priority});
        return true;
    }

    @Override
    public void setSystemMouseControlType(int type) {
        calls.add("setSystemMouseControlType " + type);
    }

    @Override
    public void setSystemMouseShowMouseEnabled(boolean enabled) {
        calls.add("setSystemMouseShowMouseEnabled " + enabled);
    }

    @Override
    public void setHomeKeyBlocked(boolean blocked) {
        homeKeyBlocked = blocked;
    }

    @Override
    public void notifyDeviceEventChanged(int event) {
        calls.add("notifyDeviceEventChanged " + event);
    }

    @Override
    public void setPersistentVrMode(boolean enabled) {
        persistentVrMode = enabled;
    }

    @Override
    public boolean isPersistentVrMode() {
        return persistentVrMode;
    }

    @Override
    public void setVr2dSurface(Surface surface) {
        vr2dSurface = surface;
    }
}
