/*
 * Holds one client's request for a CPU or GPU clock limit (tag, lock type, clock) and watches the
 * client's binder token. When that process dies, the lock hands its tag to the owning
 * DvfsLockManager's release method for its type. The manager creates the lock, stores it, then
 * calls linkToDeath, and its release path calls unlinkToDeath before removing the entry.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.NoSuchElementException;

public final class DvfsLock implements IBinder.DeathRecipient {

    private String tag;
    private int type;
    private int clock;
    private IBinder binder;
    /**
     * Manager whose release methods binderDied calls; the lock keeps no map of its own.
     */
    final DvfsLockManager owner;

    DvfsLock(DvfsLockManager owner, IBinder token, String tag, int type, int clock) {
        this.owner = owner;
        this.tag = tag;
        this.type = type;
        this.clock = clock;
        this.binder = token;
    }

    /**
     * Called by the manager only when a tag is new, because a repeated request with the same tag
     * just updates the clock, so each stored lock links its token at most once.
     */
    public void linkToDeath() {
        try {
            binder.linkToDeath(this,0);
        } catch (RemoteException e) {
            Logger.error(e);
            // The client is already dead. The manager stores the lock before linking, so this
            // releases it at once.
            binderDied();
        }
    }
    /**
     * Called by the manager's release methods before removal; a NoSuchElementException for a token
     * that was never linked is only logged, so removal still goes ahead.
     */
    public void unlinkToDeath() {
        try {
            binder.unlinkToDeath(this,0);
        } catch (NoSuchElementException e) {
            Logger.error(e);
        }
    }

    @Override
    public void binderDied() {
        Logger.verbose("binderDied hash=" + hashCode() + " type=" + type);
        // if binder died, release this holder's lock of this type; the others' requests stay.
        if (type == SemDvfsManagerCompat.cpuMin) {
            owner.releaseCpuMinLock(tag);
        } else if (type == SemDvfsManagerCompat.cpuMax) {
            owner.releaseCpuMaxLock(tag);
        } else if (type == SemDvfsManagerCompat.gpuMin) {
            owner.releaseGpuMinLock(tag);
        } else if (type == SemDvfsManagerCompat.gpuMax) {
            owner.releaseGpuMaxLock(tag);
        }
    }

    @Override
    public String toString() {
        return "DvfsLock tag=" + tag + " type=" + type + " clock=" + clock;
    }

    public int getClock() {
        return clock;
    }

    /**
     * Only the clock changes after construction; the manager sets it when the same tag asks again
     * and then recomputes the aggregate.
     */
    public void setClock(int clock) {
        this.clock = clock;
    }
}
