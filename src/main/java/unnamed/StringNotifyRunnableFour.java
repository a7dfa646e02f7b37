/*
 * Posted to the service's worker handler by ServiceStringListenerTwo; when run, it passes the
 * stored name to the state controller's notifyTvrDetached.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.service.HmtService;

class StringNotifyRunnableFour implements Runnable {


    final ServiceStringListenerTwo outer;
    final String text;

    StringNotifyRunnableFour(ServiceStringListenerTwo x, String v) {
        outer = x;
        this.text = v;
    }

    @Override
    public void run() {
        HmtService.getVrStateController(outer.service).notifyTvrDetached(text);
    }

}
