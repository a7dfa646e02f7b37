package unnamed;

import com.samsung.android.hmt.vrsvc.service.HmtService;

/**
 * Moves screen on and off callbacks onto the service's worker handler through
 * VoidNotifyRunnableOne and Two, which then call notifyScreenOn or notifyScreenOff on the state
 * controller.
 */
public class ServiceVoidListenerOne implements ScreenStateListener {

    final HmtService service;
    public ServiceVoidListenerOne(HmtService x) {
        service = x;
    }

    @Override
    public void onScreenOn() {
        HmtService.getWorkerHandler(service).post(new VoidNotifyRunnableOne(this));
    }

    @Override
    public void onScreenOff() {
        HmtService.getWorkerHandler(service).post(new VoidNotifyRunnableTwo(this));
    }

}
