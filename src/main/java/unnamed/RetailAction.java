package unnamed;

/**
 * Actions that drive the retail state machine.
 */
public enum RetailAction
{
	/**
	 * Passed to RetailManager.dispatchAction. The current state decides whether it causes a
	 * transition.
	 */
	NIGHT_MODE_ENABLED,
	NIGHT_MODE_DISABLED,
	TA_CONNECTED,
	TA_DISCONNECTED,
	RETAIL_OPEN,
	RETAIL_CLOSE,
	STOP_SHUTDOWN,
	BATTERY_UNDER_CUT;
}
