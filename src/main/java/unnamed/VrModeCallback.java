/*
 * Receives the new VR mode once the controller has applied it.
 */
package unnamed;

interface VrModeCallback
{
	void onVrModeChanged(boolean enabled);
}
