/*
 * Turns wireless charging off while mounted and back on when unmounted or on recovery, by writing
 * "0" or "1" to the battery's wc_enable sysfs node. Each write first checks that the node exists,
 * so devices without it do nothing. Write errors are only logged.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public class WirelessChargeController extends VrEventReceiver {

	private static final String WC_ENABLE = "/sys/class/power_supply/battery/wc_enable";

	/**
	 * Set once at construction and used only in log output. The enable and disable methods check
	 * the file again themselves.
	 */
	private final boolean wirelessChargeSupported;

	public WirelessChargeController() {
		if (SysfsWriter.resolve(WC_ENABLE).exists()) {
			wirelessChargeSupported = true;
		} else {
			wirelessChargeSupported = false;
		}
	}

	@Override
    public void onMount()
    {
		disableWirelessCharge();
	}

	@Override
    public void onUnMount()
    {
        enableWirelessCharge();
	}

	@Override
    public void onRecovery()
    {
		enableWirelessCharge();
	}

	public void enableWirelessCharge() {
		Logger.verbose("enableWirelessCharge isSupportWirelessCharge=" + wirelessChargeSupported);
        final File file = SysfsWriter.resolve(WC_ENABLE);
		if (file.exists()) {
		    try {
                FileUtils.writeValue(file, "1");
            } catch (IOException e) {
                Logger.error(e);
            }
        }
    }

	public void disableWirelessCharge() {
		Logger.verbose("disableWirelessCharge isSupportWirelessCharge=" + wirelessChargeSupported);
        final File file = SysfsWriter.resolve(WC_ENABLE);
		if (file.exists()) {
		    try {
                FileUtils.writeValue(file, "0");
            } catch (IOException e) {
                Logger.error(e);
            }
        }
    }
}
