/*
 * Per-state callbacks that RetailManager.dispatchAction calls: handleAction picks the next status,
 * then onExit and onEnter run.
 */
package unnamed;

interface RetailState
{
	void onEnter(RetailManager retailManager);

	RetailStatus handleAction(RetailAction action, RetailManager retailManager);

	void onExit(RetailManager retailManager);
}
