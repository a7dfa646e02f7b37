/*
 * Callback for an "ovr" device entry appearing or disappearing, given its entry name.
 */
package unnamed;

public interface OvrStateListener
{
	void onOvrAttached( String path );

	void onOvrDetached( String path );
}
