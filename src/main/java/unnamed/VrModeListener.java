/*
 * Declares paired callbacks for entering and leaving VR mode.
 */
package unnamed;

public interface VrModeListener
{
	void onVrEnter();
	void onVrExit();
}
