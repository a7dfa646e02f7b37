/*
 * Posted by ServiceBooleanListener to the service's worker handler; when run, it hands the stored
 * flag to setHdmiPlugged.
 */
package unnamed;

class BooleanNotifyRunnable implements Runnable {


    final ServiceBooleanListener outer;
    final boolean state;

    BooleanNotifyRunnable(ServiceBooleanListener x, boolean v) {
        outer = x;

        state = v;
    }

    @Override
    public void run() {
        outer.service.setHdmiPlugged(state);
    }

}
