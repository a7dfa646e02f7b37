/*
 * Posted to the service's worker handler by ServiceStringListenerOne; when run, it passes the
 * stored name to the state controller's notifyOvrDetached.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.service.HmtService;

class StringNotifyRunnableTwo implements Runnable {


    final ServiceStringListenerOne outer;
    final String text;

    StringNotifyRunnableTwo(ServiceStringListenerOne x, String v) {
        outer = x;
        this.text = v;
    }

    @Override
    public void run() {
        HmtService.getVrStateController(outer.service).notifyOvrDetached(text);
    }

}
