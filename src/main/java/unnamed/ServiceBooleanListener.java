package unnamed;

import com.samsung.android.hmt.vrsvc.service.HmtService;

/**
 * Forwards HDMI connection changes by posting a BooleanNotifyRunnable to the service's worker
 * handler, which then calls setHdmiPlugged with the same flag.
 */
public class ServiceBooleanListener implements HdmiPlugListener {
    final HmtService service;
    public ServiceBooleanListener(HmtService x) {
        service = x;
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        HmtService.getWorkerHandler(service).post(new BooleanNotifyRunnable(this, isConnected));
    }

}
