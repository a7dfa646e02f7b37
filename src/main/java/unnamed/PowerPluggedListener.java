/*
 * Receives plugged-state callbacks and moves the work onto the service's worker handler, where
 * PowerChangedRunnable turns the bitmask into the power-connected flag.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.service.HmtService;

/** Listens for host power plugged state changes. */
public class PowerPluggedListener implements PluggedListener {

    final HmtService service;
    public PowerPluggedListener(HmtService x)
    {
        service = x;
    }

    @Override
    public void onPluggedChanged(int plugged) {
        Logger.verbose("onPowerPlugged plugged="+plugged);
        HmtService.getWorkerHandler(service).post(new PowerChangedRunnable(this, plugged));
    }

}
