/*
 * This Runnable is posted by CallAwareSoundHandler.onCreate, so registerPhoneListener runs on that
 * handler's thread.
 */
package unnamed;

class RegisterPhoneListenerTask implements Runnable {
    final CallAwareSoundHandler owner;

    RegisterPhoneListenerTask(CallAwareSoundHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.registerPhoneListener();
    }
}
