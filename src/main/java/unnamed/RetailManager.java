/*
 * Holds the current retail state and performs the device side effects the states call for: it
 * toggles the USB control sysfs node, enables the USB receiver component, posts the night-mode
 * notification and schedules delayed reboot or shutdown messages. NightModeHandler reads context
 * and powerManager from here, so those fields are package-private.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.PowerManager;

import com.samsung.android.hmt.vrsvc.receiver.RetailUSBReceiver;

public class RetailManager
{
	Context context;
	private RetailStatus state;
	PowerManager powerManager;
	private NotificationManager notificationManager;
	private NotificationHelper notificationFactory;
	/**
	 * The default Handler constructor binds to the looper of the thread that constructs this
	 * manager, so the delayed reboot and shutdown run on that thread.
	 */
	private Handler handler = new NightModeHandler(this);

	public RetailManager(Context context)
	{
		this.context = context;
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationFactory = new NotificationHelper(context);
		state = RetailStatus.IDLE;
	}

	/**
	 * Asks the current state for the next one. A null result means stay put: no exit or enter
	 * callbacks run and null is returned. A non-null result runs onExit on the old state before
	 * onEnter on the new one, even when both are the same status.
	 */
	public RetailStatus dispatchAction(RetailAction action)
	{
		RetailStatus nextState = state.handleAction(action, this);
		Logger.verbose(context, "[RETAIL] Status change requested state=" + state + " -> " + nextState + "  action=" + action);

		if(nextState != null)
		{
			state.onExit(this);
			state = nextState;
			state.onEnter(this);
		}
		return nextState;
	}

	/**
	 * Saves the node's current value under usb_control_node before writing ON_ALL_VR, so
	 * enableUsbNode can restore it. For example, reading OFF stores OFF and then writes ON_ALL_VR.
	 * The value is saved untrimmed, exactly as read.
	 */
	final void disableUsbNode()
	{
		Logger.verbose("disableUsbNode");
		String oldValue = SysfsWriter.read(context, "/sys/class/usb_notify/usb_control/disable");
		if(!"ON_ALL_VR".equals(oldValue.trim()))
		{
			VrSettings.setString(context.getContentResolver(), "usb_control_node", oldValue);
			SysfsWriter.write(context, "/sys/class/usb_notify/usb_control/disable", "ON_ALL_VR");
			Logger.verbose(context, "disableUsbNode oldValue=" + oldValue + " newValue=ON_ALL_VR");
		}
		else
		{
			Logger.info("Already usb device disabled");
		}
	}

	final void enableUsbNode()
	{
		String oldValue = SysfsWriter.read(context, "/sys/class/usb_notify/usb_control/disable");
		if(!"OFF".equals(oldValue.trim()))
		{
			Logger.verbose(context, "request usb device enable");
			// Restores the value that disableUsbNode saved, falling back to OFF when none was
			// saved.
			String newValue = VrSettings.getString(context.getContentResolver(), "usb_control_node", "OFF");
			SysfsWriter.write(context, "/sys/class/usb_notify/usb_control/disable", newValue);
		}
		else
		{
			Logger.info("Already usb device enabled");
		}
	}

	final void enableUsbReceiver()
	{
		ComponentName receiver = new ComponentName(context, RetailUSBReceiver.class);

		boolean disabled = context.getPackageManager().getComponentEnabledSetting(receiver) !=
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED;

		if(disabled)
		{
			Logger.info("enable RetailUSBReceiver");
			context.getPackageManager()
					.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
		}
		else
		{
			Logger.error("RetailUSBReceiver already enabled!");
		}
	}

	final void showNightModeNotification()
	{
		Notification notification = notificationFactory.buildRetailNotification();
		notificationManager.notify(VrAppLists.tierFive, notification);
		// Message 2 makes NightModeHandler reboot after 60 seconds unless
		// cancelNightModeNotification removes it first.
		handler.sendEmptyMessageDelayed(2, 60000L);
	}

	final void cancelNightModeNotification()
	{
		if(handler.hasMessages(2))
		{
			handler.removeMessages(2);
		}
		notificationManager.cancel(VrAppLists.tierFive);
	}

	final void applyNightModeDeviceSetting()
	{
		VrHelper.setTaCharging(context, true);
	}

	final void scheduleBatteryCheck()
	{
		// Message 1 makes NightModeHandler shut down after 60 seconds unless cancelBatteryCheck
		// removes it first.
		handler.sendEmptyMessageDelayed(1, 60000L);
	}

	final void cancelBatteryCheck()
	{
		if(handler.hasMessages(1))
		{
			handler.removeMessages(1);
		}
	}
}
