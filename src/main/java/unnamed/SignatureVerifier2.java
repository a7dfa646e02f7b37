/*
 * Decides whether an installed package is trusted, either because its APK carries extra META-INF
 * signature entries over its .SF file, or because its assets hold a signature over the device
 * build id. The constructor fills a three-slot X.509 certificate array, and every check skips a
 * slot left null. Results are cached per package name in two maps that the package receiver clears
 * or refills. All checks use SHA256withRSA and read at most 1024 signature bytes.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SignatureVerifier2
{
	private final Context context;
	private final PackageManager packageManager;
	private X509Certificate[] certificates = {null, null, null};
	
	/**
	 * Maps a package name to the cached isApkTrusted result; a missing key means not yet computed.
	 */
	HashMap<String, Boolean> apkTrustCache = new HashMap<>();
	/**
	 * Maps a package name to the cached isVendorSigned result, with the same missing-key meaning.
	 */
	HashMap<String, Boolean> vendorTrustCache = new HashMap<>();
	BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
	
	/**
	 * Load failures are swallowed, so construction succeeds even if no certificate is read;
	 * packageName only selects whose assets supply slots 1 and 2.
	 */
	public SignatureVerifier2(Context context, String packageName)
	{
		this.context = context;
		
		this.packageManager = context.getPackageManager();
		
		loadCertificate(0, "etc/security/oculus.crt");
		loadPackageCertificate(1, "oculus.crt", packageName);
		loadPackageCertificate(2, "samsung.crt", packageName);
	}
	
	public SignatureVerifier2(Context context)
	{
		this(context, context.getPackageName());
	}
	
	/**
	 * Resolves path under the system root directory; IO and parse failures leave the slot null,
	 * while runtime exceptions propagate.
	 */
	private void loadCertificate(int index, String path)
	{
		try
		{
			File certFile = new File(Environment.getRootDirectory(), path);
			InputStream in = new BufferedInputStream(new FileInputStream(certFile));
			try
			{
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				this.certificates[index] = (X509Certificate) cf.generateCertificate(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// ignore
		}
	}
	
	/**
	 * A null or empty package name, or a missing package or asset, leaves the slot null.
	 */
	private void loadPackageCertificate(int index, String path, String packageName)
	{
		try
		{
			if(TextUtils.isEmpty(packageName))
				return;
			
			Context externalContext = context.createPackageContext(packageName, 0);
			InputStream in = externalContext.getAssets().open(path);
			in = new BufferedInputStream(in);
			try
			{
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				this.certificates[index] = (X509Certificate) cf.generateCertificate(in);
			}
			catch (RuntimeException e)
			{
				throw e;
			}
			finally
			{
				in.close();
			}
		}
		catch(Exception e)
		{
			// ignore
		}
	}
	
	/**
	 * Must be paired with unregisterPackageReceiver; without the package data scheme the filter
	 * would not match these broadcasts, which carry a package URI.
	 */
	public void registerPackageReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addDataScheme("package");
		context.registerReceiver(packageReceiver, filter);
	}
	
	public void unregisterPackageReceiver()
	{
		context.unregisterReceiver(packageReceiver);
	}
	
	/**
	 * Each check caches its own result, so a cached false vendor result still lets the APK check
	 * decide.
	 */
	public boolean isTrustedPackage(String packageName)
	{
		if (isVendorSigned(packageName))
			return true;
		
		return isApkTrusted(packageName);
	}

	public boolean isApkTrusted(String packageName)
	{
		if(apkTrustCache.get(packageName) != null)
			return apkTrustCache.get(packageName);
		
		ApplicationInfo appInfo = null;
		try
		{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			appInfo = pInfo.applicationInfo;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// An unknown package returns false without caching, so a later install is checked
			// afresh.
			Logger.error(e);
			return false;
		}
		
		boolean isTrusted = verifyJarFile(appInfo.sourceDir);
		
		apkTrustCache.put(packageName, isTrusted);
		
		return isTrusted;
	}
	
	/**
	 * Returns true only if the APK has exactly one .SF file and one to four .OSIG or .SSIG entries
	 * under META-INF, one of those entries verifies the .SF bytes, and every entry outside
	 * META-INF carries a certificate. Any exception gives false.
	 */
	public boolean verifyJarFile(String sourceDir)
	{
		JarFile jarFile = null;
		JarEntry signatureFile = null;
		List<JarEntry> signatureEntries = new ArrayList<>(2);
		
		try
		{
			jarFile = new JarFile(sourceDir, true);
			
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements())
			{
				JarEntry jarEntry = entries.nextElement();
				if (jarEntry.isDirectory())
					continue;
				
				String fileName = jarEntry.getName();
				
				if (!fileName.startsWith("META-INF/"))
					continue;
				
				if (fileName.endsWith(".OSIG"))
				{
					signatureEntries.add(jarEntry);
				}
				
				if (fileName.endsWith(".SSIG"))
				{
					signatureEntries.add(jarEntry);
				}
				
				if (fileName.endsWith(".SF"))
				{
					// A second .SF file rejects the APK at once; the finally block still closes
					// the jar.
					if(signatureFile != null)
						return false;
					
					signatureFile = jarEntry;
				}
			}
			
			if(signatureFile == null || signatureEntries.isEmpty())
				return false;
			
			// Example: two .OSIG and three .SSIG entries give five and fail here.
			if(signatureEntries.size() > 4)
				return false;
			
			if(!verifyEntrySignatures(jarFile, signatureFile, signatureEntries))
				return false;
			
			return verifyJarEntries(jarFile);
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			try
			{
				if (jarFile != null)
					jarFile.close();
			}
			catch (Exception e)
			{ /* no-op */ }
		}
	}
	
	/**
	 * Each entry outside META-INF is read to its end because the jar, opened with verification on,
	 * only knows an entry's signers after checking its digest during the read. An unsigned entry
	 * fails the whole APK; a digest mismatch throws, which verifyJarFile turns into false.
	 */
	private boolean verifyJarEntries(JarFile jarFile) throws IOException
	{
		final byte[] buffer = new byte[8192];
		Enumeration<JarEntry> entries = jarFile.entries();
		while (entries.hasMoreElements())
		{
			JarEntry jarEntry = entries.nextElement();
			if (jarEntry.isDirectory() || jarEntry.getName().startsWith("META-INF/"))
				continue;
			
			InputStream in = jarFile.getInputStream(jarEntry);
			try
			{
				while (in.read(buffer) != -1) { }
			}
			finally
			{
				in.close();
			}
			
			Certificate[] certs = jarEntry.getCertificates();
			if (certs == null || certs.length == 0)
				return false;
		}
		return true;
	}
	
	/**
	 * Tries every loaded certificate, in slot order, against every signature entry and returns
	 * true on the first entry whose leading bytes are a valid signature of the whole .SF file.
	 * Checked exceptions give false; runtime exceptions propagate.
	 */
	boolean verifyEntrySignatures(JarFile file, JarEntry signatureFile, List<JarEntry> signatureEntries)
	{
		byte[] sf;
		try
		{
			final InputStream is = file.getInputStream(signatureFile);
			try
			{
				sf = StreamUtils.readAll(is);
				for(int i=0; i<certificates.length; i++)
				{
					if(certificates[i] != null) 
					{
						for (final JarEntry jarEntry : signatureEntries) 
						{
							final Signature signature = Signature.getInstance("SHA256withRSA");
							signature.initVerify(certificates[i]);
							signature.update(sf);

							final InputStream s = file.getInputStream(jarEntry);
							try 
							{
								// Bytes past 1024 are ignored, so the signature must sit at the
								// start of the entry.
								final byte[] buffer = readBytes(s, 1024);
								if (signature.verify(buffer)) return true;
							}
							finally 
							{
								s.close();
							}
						}
					}
				}
			}
			finally
			{
				is.close();
			}
		}
		catch(final RuntimeException e)
		{
			   throw e;
		}
		catch(final Exception e)
		{
			return false;
		}
		
		return false;
	}
	
	/**
	 * The build id is read before the cache lookup but only used on a miss. Slots 0 and 1 share
	 * one asset name prefix and slot 2 uses the other; checking stops at the first match.
	 */
	public boolean isVendorSigned(String packageName)
	{
		String buildId = BuildUtils.getBuildId();
		
		if(vendorTrustCache.get(packageName) != null)
			return vendorTrustCache.get(packageName);

		boolean isTrusted = false;
		if(!isTrusted) isTrusted = checkAssetSignature("oculussig", certificates[0], packageName, buildId);
		if(!isTrusted) isTrusted = checkAssetSignature("oculussig", certificates[1], packageName, buildId);
		if(!isTrusted) isTrusted = checkAssetSignature("samsungsig", certificates[2], packageName, buildId);
		
		vendorTrustCache.put(packageName, isTrusted);
		
		return isTrusted;
	}

	/**
	 * Checks a file in external storage whose name ends with the current build id.
	 */
	public boolean verifyExternalSignature()
	{
		File signatureFile = new File(Environment.getExternalStorageDirectory(), "Oculus/oculussig_" + BuildUtils.getBuildId());
		return verifySignatureFile(signatureFile);
	}
	
	/**
	 * Reopens the file for each slot so every attempt reads from its start; the signed message is
	 * the marked build id. A missing file or any exception gives false.
	 */
	public boolean verifySignatureFile(File signatureFile)
	{
		try
		{
			for(int i=0; i<certificates.length; i++)
			{
				InputStream s = null;
				try
				{
					s = FileUtils.openFile(signatureFile);
					if(certificates[i] == null) continue;
					final Signature signature = Signature.getInstance("SHA256withRSA");
					signature.initVerify(certificates[i]);
					signature.update(("\uFEFF" + BuildUtils.getBuildId()).getBytes("UTF-16LE")); // byte order mark prefix, encoded as UTF-16LE
					
					final byte[] buffer = readBytes(s, 1024);
					if (signature.verify(buffer)) return true;
				}
				finally
				{
					if (s != null) s.close();
				}
			}
		}
		catch(final Exception e)
		{
			return false;
		}
		
		return false;
	}
	
	/**
	 * Tries the exact asset named prefix_buildId first, then every root asset whose name starts
	 * with the prefix, which includes that exact asset again. A null certificate or unknown
	 * package gives false without a warning.
	 */
	private boolean checkAssetSignature(String fileName, X509Certificate certificate, String packageName, String buildId)
	{
		if(certificate == null)
			return false;
		
		boolean fileFound = false;
		
		try
		{
			Context externalContext = context.createPackageContext(packageName, 0);
			
			AssetManager assetManager = externalContext.getAssets();
			InputStream inputStream = null;
			
			try
			{
				// Set before opening so it stays true only if the asset opened and its signature
				// was checked and rejected; open or signature errors reset it below.
				fileFound = true;
				inputStream = assetManager.open(fileName + "_" + buildId);
				try
				{
					final Signature signature = Signature.getInstance("SHA256withRSA");
					signature.initVerify(certificate);
					signature.update(("\uFEFF" + buildId).getBytes("UTF-16LE")); // byte order mark prefix, encoded as UTF-16LE
					final byte[] buffer = readBytes(inputStream, 1024);
					if (signature.verify(buffer))
						return true;
				}
				finally
				{
					inputStream.close();
				}
			}
			catch(RuntimeException e)
			{
				fileFound = false;
				throw e;
			}
			catch(Exception e)
			{
				fileFound = false;
			}
			
			// A signature file for another build id also matches the prefix and is tried, but it
			// verifies only if it signs the current build id.
			for(String fn:assetManager.list(""))
			{
				if(!fn.startsWith(fileName))
					continue;
				
				try
				{
					inputStream = assetManager.open(fn);
					try
					{
						final Signature signature = Signature.getInstance("SHA256withRSA");
						signature.initVerify(certificate);
						signature.update(("\uFEFF" + buildId).getBytes("UTF-16LE")); // byte order mark prefix, encoded as UTF-16LE
						final byte[] buffer = readBytes(inputStream, 1024);
						if (!signature.verify(buffer))
						{
							// Never cleared once set, so one rejected asset triggers the warning
							// even when no asset matches.
							fileFound = true;
						}
						else
						{
							return true;
						}
					}
					finally
					{
						inputStream.close();
					}
				}
				catch(RuntimeException e)
				{
					throw e;
				}
				catch(Exception e)
				{
					// no-op
				}
			} // for(fn)
		}
		catch(Exception e)
		{
			// no-op
		}
		
		// Only a rejected signature warns; a missing asset stays silent.
		if(fileFound)
			Logger.warn("Developer signature mismatch. check your '"+fileName+"' file.");
		
		return false;
	}
	
	/**
	 * Reads until amount bytes are gathered or the stream ends, cutting the last chunk with
	 * Math.min. Example: amount 1024 and two reads of 600 copy 600 then 424 bytes. An early end
	 * gives a shorter array.
	 */
	private byte[] readBytes(final InputStream inputStream, final int amount) throws IOException
	{
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024];
		
		int bytesCopied = 0;
		int read = 0;
		while(bytesCopied < amount && (read = inputStream.read(buffer)) != -1) 
		{
			byteArrayOutputStream.write(buffer, 0, Math.min(amount - bytesCopied, read));
			bytesCopied += read;
		}
		
		return byteArrayOutputStream.toByteArray();
	}
}
