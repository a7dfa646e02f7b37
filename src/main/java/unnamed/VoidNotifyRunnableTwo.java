/*
 * Posted to the worker handler by ServiceVoidListenerOne's onScreenOff; when run, it calls
 * notifyScreenOff on the state controller.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.service.HmtService;

class VoidNotifyRunnableTwo implements Runnable {


    final ServiceVoidListenerOne outer;

    VoidNotifyRunnableTwo(ServiceVoidListenerOne x) {
        outer = x;

    }

    @Override
    public void run() {
        HmtService.getVrStateController(outer.service).notifyScreenOff();
    }

}
