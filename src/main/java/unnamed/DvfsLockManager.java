/*
 * Keeps four maps from caller tag to DvfsLock, one per limit kind (CPU minimum, CPU maximum, GPU
 * minimum, GPU maximum), each paired with a handle from SemDvfsManagerCompat. Every request or
 * release changes one map and then recomputes a single clock for that kind and pushes it to the
 * matching handle. Minimum kinds take the highest requested clock and maximum kinds the lowest,
 * and a "popupNoti" tag overrides all others. Binder death comes back through the release methods,
 * and every request and release method is synchronized on the manager, so map changes and handle
 * calls are serialized.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DvfsLockManager {
    /**
     * One entry per tag: a second request with the same tag changes only the clock and keeps the
     * first lock and its token.
     */
    private HashMap<String, DvfsLock> cpuMinLocks = new HashMap();
    private HashMap<String, DvfsLock> cpuMaxLocks = new HashMap();
    private HashMap<String, DvfsLock> gpuMinLocks = new HashMap();
    private HashMap<String, DvfsLock> gpuMaxLocks = new HashMap();

    /**
     * Created once in the constructor and passed unchanged to SemDvfsManagerCompat; each map
     * drives only its own handle.
     */
    Object cpuMinHandle;
    Object cpuMaxHandle;
    Object gpuMinHandle;
    Object gpuMaxHandle;


    private Context context;



    public DvfsLockManager(Context context) {
        this.context = context;
        // The same type constant is later stored in each DvfsLock, so binderDied can route back to
        // the matching release method.
        this.cpuMinHandle = SemDvfsManagerCompat.createInstance(this.context,"VR_CPU_MIN",SemDvfsManagerCompat.cpuMin);
        this.cpuMaxHandle = SemDvfsManagerCompat.createInstance(this.context,"VR_CPU_MAX",SemDvfsManagerCompat.cpuMax);
        this.gpuMinHandle = SemDvfsManagerCompat.createInstance(this.context,"VR_GPU_MIN",SemDvfsManagerCompat.gpuMin);
        this.gpuMaxHandle = SemDvfsManagerCompat.createInstance(this.context,"VR_GPU_MAX",SemDvfsManagerCompat.gpuMax);
    }

    /**
     * The token is used only when the tag is new; in both cases the CPU minimum is reapplied at
     * the end.
     */
    public synchronized void requestCpuMinLock(IBinder token, String tag, int clock) {
        Logger.verbose("requestCpuMinLock() tag=" + tag);
        if (cpuMinLocks.containsKey(tag)){
            cpuMinLocks.get(tag).setClock(clock);
        } else {
            // If the caller is already dead, linkToDeath re-enters releaseCpuMinLock on this
            // thread; the monitor is reentrant, so the tag is removed and reapplied at once, and
            // the reapply below then runs again on the map without it.
            DvfsLock lock = new DvfsLock(this, token, tag, SemDvfsManagerCompat.cpuMin, clock);
            cpuMinLocks.put(tag, lock);
            lock.linkToDeath();
        }
        // Starting from Integer.MIN_VALUE with mode 1 takes the maximum; with no locks left the
        // result stays at the start value and the handle is released.
        applyAggregatedLock(
                cpuMinLocks,
                cpuMinHandle,
                "CPU",
                Integer.MIN_VALUE,
                1);

    }

    /**
     * An unknown tag still triggers a reapply, so repeated releases just push the same aggregate
     * again.
     */
    public synchronized void releaseCpuMinLock(String tag) {
        Logger.verbose("releaseCpuMinLock() tag=" + tag);
        if (cpuMinLocks.containsKey(tag)) {
            cpuMinLocks.get(tag).unlinkToDeath();
            cpuMinLocks.remove(tag);
        }
        applyAggregatedLock(cpuMinLocks,
                cpuMinHandle,
                "CPU",
                Integer.MIN_VALUE,
                1);
    }

    /**
     * Same flow as the CPU minimum, but Integer.MAX_VALUE with mode 2 makes the lowest requested
     * ceiling win.
     */
    public synchronized void requestCpuMaxLock(IBinder token, String tag, int clock) {
        Logger.verbose("requestCpuMaxLock() tag=" + tag);
        if (cpuMaxLocks.containsKey(tag)){
            cpuMaxLocks.get(tag).setClock(clock);
        } else {
            DvfsLock lock = new DvfsLock(this, token, tag, SemDvfsManagerCompat.cpuMax, clock);
            cpuMaxLocks.put(tag, lock);
            lock.linkToDeath();
        }
        applyAggregatedLock(
                cpuMaxLocks,
                cpuMaxHandle,
                "CPU",
                Integer.MAX_VALUE,
                2);
    }

    public synchronized void releaseCpuMaxLock(String tag) {
        Logger.verbose("releaseCpuMaxLock() tag=" + tag);
        if (cpuMaxLocks.containsKey(tag)) {
            cpuMaxLocks.get(tag).unlinkToDeath();
            cpuMaxLocks.remove(tag);
        }
        applyAggregatedLock(cpuMaxLocks,
                cpuMaxHandle,
                "CPU",
                Integer.MAX_VALUE,
                2);
    }

    /**
     * GPU minimum mirrors the CPU minimum with its own map and handle.
     */
    public synchronized void requestGpuMinLock(IBinder token, String tag, int clock) {
        Logger.verbose("requestGpuMinLock() tag=" + tag);
        if (gpuMinLocks.containsKey(tag)) {
            gpuMinLocks.get(tag).setClock(clock);
        } else {
            DvfsLock lock = new DvfsLock(this, token, tag, SemDvfsManagerCompat.gpuMin, clock);
            gpuMinLocks.put(tag, lock);
            lock.linkToDeath();
        }
        applyAggregatedLock(
                gpuMinLocks,
                gpuMinHandle,
                "GPU",
                Integer.MIN_VALUE,
                1);
    }

    public synchronized void releaseGpuMinLock(String tag) {
        Logger.verbose("releaseGpuMinLock() tag=" + tag);
        if (gpuMinLocks.containsKey(tag)) {
            gpuMinLocks.get(tag).unlinkToDeath();
            gpuMinLocks.remove(tag);
        }
        applyAggregatedLock(gpuMinLocks,
                gpuMinHandle,
                "GPU",
                Integer.MIN_VALUE,
                1);
    }

    public synchronized void requestGpuMaxLock(IBinder token, String tag, int clock) {
        Logger.verbose("requestGpuMaxLock() tag=" + tag);
        if (gpuMaxLocks.containsKey(tag)){
            gpuMaxLocks.get(tag).setClock(clock);
        } else {
            DvfsLock lock = new DvfsLock(this, token, tag, SemDvfsManagerCompat.gpuMax, clock);
            gpuMaxLocks.put(tag, lock);
            lock.linkToDeath();
        }
        applyAggregatedLock(
                gpuMaxLocks,
                gpuMaxHandle,
                "GPU",
                Integer.MAX_VALUE,
                2);
    }

    public synchronized void releaseGpuMaxLock(String tag) {
        Logger.verbose("releaseGpuMaxLock() tag=" + tag);
        if (gpuMaxLocks.containsKey(tag)) {
            gpuMaxLocks.get(tag).unlinkToDeath();
            gpuMaxLocks.remove(tag);
        }
        applyAggregatedLock(gpuMaxLocks,
                gpuMaxHandle,
                "GPU",
                Integer.MAX_VALUE,
                2);
    }


    /**
     * Mode 1 starts at default_ and keeps the max, mode 2 keeps the min, and any other mode leaves
     * default_. Example: clocks 800 and 1200 give 1200 for a minimum kind and 800 for a maximum
     * kind.
     */
    private void applyAggregatedLock(Map<String, DvfsLock> locks, Object dvfsHandle, String setDvfsTag, int default_, int type) {
        // A "popupNoti" entry wins outright: its clock is sent even when other tags ask for a
        // stricter value, and no aggregation runs.
        if(locks.containsKey("popupNoti")) {
            Logger.verbose("vr popup exists");
            setDvfsLock(dvfsHandle,
                    setDvfsTag,
                    locks.get("popupNoti").getClock());
            return;
        }
        int clockToSend = default_;
        Iterator localIterator = locks.entrySet().iterator();
        while (localIterator.hasNext()) {
            Map.Entry<String, DvfsLock> entry = (Map.Entry)localIterator.next();
            DvfsLock lock = locks.get(entry.getKey());
            // for cpumin and gpumin, get max of the clocks
            if (type == 1) {
                clockToSend = Math.max(clockToSend, lock.getClock());
                // for cpumax and gpumax, get min of the clocks
            } else if (type == 2) {
                clockToSend = Math.min(clockToSend, lock.getClock());
            }
        }

        // Ending at default_ means the map is empty, so a null tag and -1 ask setDvfsLock to clear
        // and release; a request for exactly Integer.MIN_VALUE or MAX_VALUE ends the same way.
        if (clockToSend == default_) {
            setDvfsLock(dvfsHandle,
                    null,
                    -1);
        } else {
            setDvfsLock(dvfsHandle,
                    setDvfsTag,
                    clockToSend);
        }
    }


    /**
     * Any value of 0 or below, including the -1 from the empty case or a non-positive popupNoti
     * clock, clears and releases the handle instead of acquiring it.
     */
    void setDvfsLock(Object dvfsHandle, String setDvfsTag, int clockToSend) {
        Logger.verbose("setDvfsLock() lockType=" + setDvfsTag + " value=" + clockToSend);
        // Handle calls run under this process's identity rather than the binder caller's, and the
        // finally block restores it even if a call throws.
        long now = Binder.clearCallingIdentity();
        try {
            if (clockToSend > 0) {
                // Each positive push sets the value and calls acquire again, even when the handle
                // is already held from an earlier request.
                SemDvfsManagerCompat.setDvfsValue(dvfsHandle,clockToSend);
                SemDvfsManagerCompat.acquire(dvfsHandle);
            } else {
                SemDvfsManagerCompat.clearDvfsValue(dvfsHandle);
                SemDvfsManagerCompat.release(dvfsHandle);
            }
        } finally {
            Binder.restoreCallingIdentity(now);
        }
    }
}
