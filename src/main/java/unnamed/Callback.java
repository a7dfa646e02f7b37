/*
 * Two notifications, each carrying a boolean, for state changes and enablement changes.
 */
package unnamed;

public interface Callback{

	void onStateChanged(boolean enabled);

	void onEnabledChanged(boolean enabled);

}
