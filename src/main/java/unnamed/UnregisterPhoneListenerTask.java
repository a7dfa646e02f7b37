/*
 * This Runnable is posted by CallAwareSoundHandler.onDestroy, so unregisterPhoneListener runs on
 * the same handler thread as registration.
 */
package unnamed;

class UnregisterPhoneListenerTask implements Runnable {
    final CallAwareSoundHandler owner;

    UnregisterPhoneListenerTask(CallAwareSoundHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.unregisterPhoneListener();
    }
}
