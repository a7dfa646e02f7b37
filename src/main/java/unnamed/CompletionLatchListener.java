/*
 * Completion callback that counts the shared latch down by one on each onDone call, so the
 * dispatching thread waiting on that latch resumes once enough calls arrive.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

class CompletionLatchListener implements DoneCallback {
    final DeviceEventDispatcher dispatcher;
    final CountDownLatch latch;

    CompletionLatchListener(DeviceEventDispatcher dispatcher, CountDownLatch latch) {
        this.dispatcher = dispatcher;
        this.latch = latch;
    }

    @Override
    public void onDone() {
        latch.countDown();
    }
}
