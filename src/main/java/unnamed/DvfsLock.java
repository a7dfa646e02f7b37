package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.NoSuchElementException;

public final class DvfsLock implements IBinder.DeathRecipient {

    private String tag;
    private int type;
    private int clock;
    private IBinder binder;
    final DvfsLockManager owner;

    DvfsLock(DvfsLockManager owner, IBinder token, String tag, int type, int clock) {
        this.owner = owner;
        this.tag = tag;
        this.type = type;
        this.clock = clock;
        this.binder = token;
    }

    public void linkToDeath() {
        try {
            binder.linkToDeath(this,0);
        } catch (RemoteException e) {
            Logger.error(e);
        }
    }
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
        // if binder died, release the lock matching this lock's type.
        if (type == SemDvfsManagerCompat.cpuMin) {
            owner.setDvfsLock2(owner.cpuMinHandle, null, -1);
        } else if (type == SemDvfsManagerCompat.cpuMax) {
            owner.setDvfsLock2(owner.cpuMaxHandle,null, -1);
        } else if (type == SemDvfsManagerCompat.gpuMin) {
            owner.setDvfsLock2(owner.gpuMinHandle,null, -1);
        } else if (type == SemDvfsManagerCompat.gpuMax) {
            owner.setDvfsLock2(owner.gpuMaxHandle, null, -1);
        }
    }

    @Override
    public String toString() {
        return "DvfsLock tag=" + tag + " type=" + type + " clock=" + clock;
    }

    public int getClock() {
        return clock;
    }

    public void setClock(int clock) {
        this.clock = clock;
    }
}
