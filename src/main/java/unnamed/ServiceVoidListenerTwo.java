package unnamed;

import com.samsung.android.hmt.vrsvc.service.HmtService;

/**
 * Passes proximity near and far callbacks straight to the state controller on the calling thread,
 * unlike the sibling listeners, which post to the worker handler first.
 */
public class ServiceVoidListenerTwo implements ProximityListener {

    final HmtService service;
    public ServiceVoidListenerTwo(HmtService x) {
        service = x;
    }

    @Override
    public void onNear() {
        HmtService.getVrStateController(service).notifyProximityNear();
    }

    @Override
    public void onFar() {
        HmtService.getVrStateController(service).notifyProximityFar();
    }

}
