/*
 * Checks that an APK file on disk was signed by an expected signer. checkSignature chains three
 * steps: read the first signature from the archive through the package manager, parse it as an
 * X.509 certificate, and render that certificate's signature bytes as a string to compare with the
 * expected text. Any exception along the way ends in false.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureVerifier {

  private Context ctx = null;

  public SignatureVerifier(Context context){
    this.ctx = context;
  }

  /**
   * @param downloadLocation package's apk location
   * @param expectedSignature expected signature
   * @return true if cert string is matched to signature of the downloaded apk.
   */
  public boolean verifyPackage(String downloadLocation, String expectedSignature){

        return checkSignature(downloadLocation, expectedSignature);
  }

  private boolean checkSignature(String packageLocation, String expectedSignature) {

     boolean isMatched = false;
     try {
        // An unreadable archive gives a null array, which makes the ByteArrayInputStream
        // constructor throw and so yields false; a null expected string fails the same way.
        Certificate cert = parseCertificate(getArchiveSignature(packageLocation));
        String calcValue = signatureToString(cert);
        isMatched = (expectedSignature.equals(calcValue));
     } catch (CertificateException cex) {
        cex.printStackTrace();
     } catch (Exception ex) {
        ex.printStackTrace();
     }
     return (isMatched) ? true : false;
  }

 /**
  * Convert a java.security.cert.Certificate's signature bytes into a String.
  */
  private String signatureToString(Certificate cert) {
     String hexString = null;
     X509Certificate x509Cert = null;

     x509Cert = ((X509Certificate) cert);

     if (x509Cert != null) {
        // Each byte is appended as a signed decimal number with no separators, so bytes {-1, 10}
        // become "-110", and the expected string must use this same form.
        byte[] byteSignature = x509Cert.getSignature();
        StringBuffer str = new StringBuffer();
        for (byte bt : byteSignature) {
           str = str.append(bt);
        }

        hexString = str.toString();
     }
     return hexString;
  }

  /**
  * Convert a byte array into a Certificate.
  */
  private Certificate parseCertificate(byte[] certData) throws CertificateException {
     InputStream inputStream = new ByteArrayInputStream(certData);
     CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
     X509Certificate cert = (X509Certificate) certFactory.generateCertificate(inputStream);

     return cert;
  }

  private byte[] getArchiveSignature(String packagePath) {

     PackageManager packageManager = this.ctx.getPackageManager();

     PackageInfo packageInfo = packageManager.getPackageArchiveInfo(packagePath, PackageManager.GET_SIGNATURES);
     if (packageInfo != null) {
        // Only the first signer is read.
        return packageInfo.signatures[0].toByteArray();
     } else
        return null;
  }
}
