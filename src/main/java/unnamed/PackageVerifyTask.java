package unnamed;

// verifies a newly added package and stores the results in the verifier's caches
class PackageVerifyTask implements Runnable
{
	final PackageChangeReceiver receiver;
	final String packageName;
	
	PackageVerifyTask(PackageChangeReceiver receiver, String packageName)
	{
		this.receiver = receiver;
		this.packageName = packageName;
	}
	
	@Override
	public void run()
	{
		boolean isTrusted = receiver.verifier.isApkTrusted(packageName);
		receiver.verifier.apkTrustCache.put(packageName, isTrusted);
		
		boolean isVendorSigned = receiver.verifier.isVendorSigned(packageName);
		receiver.verifier.vendorTrustCache.put(packageName, isVendorSigned);
	}
}
