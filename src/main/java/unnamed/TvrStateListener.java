/*
 * Callback for a "tvr" device entry appearing or disappearing, given its entry name.
 */
package unnamed;

public interface TvrStateListener
{
	void onTvrAttached( String path );

	void onTvrDetached( String path );
}
