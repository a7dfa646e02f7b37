/*
 * Posted to the worker handler by ServiceVoidListenerOne's onScreenOn; when run, it calls
 * notifyScreenOn on the state controller.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.service.HmtService;

class VoidNotifyRunnableOne implements Runnable {


    final ServiceVoidListenerOne outer;

    VoidNotifyRunnableOne(ServiceVoidListenerOne x) {
        outer = x;

    }

    @Override
    public void run() {
        HmtService.getVrStateController(outer.service).notifyScreenOn();
    }

}
