/*
 * Turns battery reports into retail actions on the service. A change of openId dispatches
 * TA_CONNECTED when the new value is 1 and TA_DISCONNECTED otherwise. When battery limiting is
 * enabled, a change of closeId to a value at or below the service's cut level dispatches
 * BATTERY_UNDER_CUT. The last seen ids are stored in the service, so repeating an identical report
 * dispatches nothing.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.retail.RetailForegroundService;

public class ServiceStateListener implements BatteryInfoListener {
    final RetailForegroundService service;

    public ServiceStateListener(RetailForegroundService service) {
        this.service = service;
    }

    @Override
    public void onBatteryInfo(int closeId, int pluggedAlarm, int openId, int batteryCutLevel, boolean isBatteryLimit) {
        // The new openId is stored before it is compared. Example: openId going from 0 to 1 sends
        // TA_CONNECTED; a later report with 1 again sends nothing.
        if (RetailForegroundService.getOpenId(service) != openId) {
            RetailForegroundService.setOpenId(service, openId);
            if (RetailForegroundService.getOpenId(service) == 1) {
                RetailForegroundService.getRetailController(service).dispatchAction(RetailAction.TA_CONNECTED);
            } else {
                RetailForegroundService.getRetailController(service).dispatchAction(RetailAction.TA_DISCONNECTED);
            }
        }

        // The limit flag and cut level come from the service, not from this callback's
        // batteryCutLevel and isBatteryLimit arguments.
        if (RetailForegroundService.isBatteryLimitEnabled(service)) {
            if (RetailForegroundService.getCloseId(service) != closeId) {
                RetailForegroundService.setCloseId(service, closeId);
                // Example: with a cut level of 5, closeId going from 6 to 5 dispatches the action,
                // and so does going from 5 to 3. Going from 5 to 7 only stores 7.
                if (RetailForegroundService.getCloseId(service) <= RetailForegroundService.getBatteryCutLevel(service)) {
                    RetailForegroundService.getRetailController(service).dispatchAction(RetailAction.BATTERY_UNDER_CUT);
                }
            }
        }
    }
}
