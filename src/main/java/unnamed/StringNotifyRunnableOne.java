/*
 * Posted to the service's worker handler by ServiceStringListenerOne; when run, it passes the
 * stored name to the state controller's notifyOvrAttached.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.service.HmtService;

class StringNotifyRunnableOne implements Runnable {


    final ServiceStringListenerOne outer;
    final String text;

    StringNotifyRunnableOne(ServiceStringListenerOne x, String v) {
        outer = x;
        this.text = v;
    }

    @Override
    public void run() {
        HmtService.getVrStateController(outer.service).notifyOvrAttached(text);
    }

}
