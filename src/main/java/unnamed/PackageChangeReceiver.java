/*
 * Keeps the verifier's per-package trust caches current: a removal broadcast drops both cached
 * results, and an install broadcast starts a named thread that recomputes both, so later lookups
 * hit the cache.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver extends BroadcastReceiver
{
	final SignatureVerifier2 verifier;
	
	PackageChangeReceiver(SignatureVerifier2 verifier)
	{
		this.verifier = verifier;
	}
	
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		final String packageName = intent.getData().getSchemeSpecificPart();
		String action = intent.getAction();
		
		if("android.intent.action.PACKAGE_REMOVED".equals(action))
		{
			verifier.apkTrustCache.remove(packageName);
			verifier.vendorTrustCache.remove(packageName);
		}
		else if ("android.intent.action.PACKAGE_ADDED".equals(action))
		{
			new Thread(new PackageVerifyTask(this, packageName), "oculus package verifier").start();
		}
	}
}
