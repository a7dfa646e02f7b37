package unnamed;

import com.samsung.android.hmt.vrsvc.service.HmtService;

/**
 * Relays attach and detach callbacks to the service's worker handler by posting
 * StringNotifyRunnableThree or Four, which call notifyTvrAttached or notifyTvrDetached with the
 * same name.
 */
public class ServiceStringListenerTwo implements TvrStateListener {

    final HmtService service;
    public ServiceStringListenerTwo(HmtService x) {
        service = x;
    }

    @Override
    public void onTvrAttached(String name) {
        HmtService.getWorkerHandler(service).post(new StringNotifyRunnableThree(this, name));
    }

    @Override
    public void onTvrDetached(String name) {
        HmtService.getWorkerHandler(service).post(new StringNotifyRunnableFour(this, name));
    }

}
