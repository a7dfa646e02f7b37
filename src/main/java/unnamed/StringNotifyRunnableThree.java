/*
 * Posted to the service's worker handler by ServiceStringListenerTwo; when run, it passes the
 * stored name to the state controller's notifyTvrAttached.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.service.HmtService;

class StringNotifyRunnableThree implements Runnable {


    final ServiceStringListenerTwo outer;
    final String text;

    StringNotifyRunnableThree(ServiceStringListenerTwo x, String v) {
        outer = x;
        this.text = v;
    }

    @Override
    public void run() {
        HmtService.getVrStateController(outer.service).notifyTvrAttached(text);
    }

}
