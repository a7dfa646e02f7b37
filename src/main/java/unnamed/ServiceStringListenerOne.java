package unnamed;

import com.samsung.android.hmt.vrsvc.service.HmtService;

/**
 * Relays attach and detach callbacks to the service's worker handler by posting
 * StringNotifyRunnableOne or Two, which call notifyOvrAttached or notifyOvrDetached with the same
 * name.
 */
public class ServiceStringListenerOne implements OvrStateListener {

    final HmtService service;
    public ServiceStringListenerOne(HmtService x) {
        service = x;
    }

    @Override
    public void onOvrAttached(String name) {
        HmtService.getWorkerHandler(service).post(new StringNotifyRunnableOne(this, name));
    }

    @Override
    public void onOvrDetached(String name) {
        HmtService.getWorkerHandler(service).post(new StringNotifyRunnableTwo(this, name));
    }

}
