/*
 * Runs one blocking update pass on whatever thread executes it, using HttpURLConnection for every
 * request. It chooses the server host, asks the update-check endpoint about the package, and when
 * the first returned entry has resultCode 2 it fetches download details, writes the APK into
 * app-private storage and saves the returned signature in VrSettings. Each outcome run handles,
 * success or failure, is passed to callback.onDownloadSuccess with a VrPackageInstaller status
 * constant and an optional message. AppInfoParser turns each response body into the objects read
 * here.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

import org.xmlpull.v1.XmlPullParserException;

public class AppUpdateTask implements Runnable {

    private Context context;
    /**
     * Fixed at construction; when false, both queries send the model as TST-ANDROID instead of the
     * real device model.
     */
    private boolean isRealDevice;
    private EmptyInstallCallback callback;

    public AppUpdateTask(Context context, EmptyInstallCallback callback) {
        this.context = context;
        this.callback = callback;
        this.isRealDevice = VrHelper.isAndroidSigned(context);
    }

    /**
     * Steps run in order: host choice, update check, result-code branch, then download; each
     * failure returns right after its callback.
     */
    @Override
    public void run() {
        Logger.verbose("DownloadTransaction!");
        String mainUrl;
        // 判断是否是中国区域
        if (isChinaScenario(context)) {
            // When vrsvc.update.server is set it also replaces this base, so one property
            // redirects both the server-info request and the later update requests.
            String serverUrl = System.getProperty("vrsvc.update.server", "https://cn-ms.samsungapps.com") + "/getCNVasURL.as";
            try {
                // loadServerInfo alone lets exceptions through, so its XML and I/O failures are
                // reported here as BIT_4 and end the run.
                mainUrl = loadServerInfo(serverUrl);
            } catch (XmlPullParserException e) {
                Logger.error(e);
                callback.onDownloadSuccess(VrPackageInstaller.BIT_4, "china scenario check failed");
                return;
            } catch (IOException e) {
                Logger.error(e);
                callback.onDownloadSuccess(VrPackageInstaller.BIT_4, "china scenario io check failed");
                return;
            }
        } else {
            mainUrl = "vas.samsungapps.com";
        }
        // 前置校验
        if (TextUtils.isEmpty(mainUrl)) {
            callback.onDownloadSuccess(VrPackageInstaller.BIT_4, "scenario check failed. mainUrl empty");
            return;
        }
        // The JVM property vrsvc.update.server (scheme, host and port) stands in for the app-store server's address.
        String server = System.getProperty("vrsvc.update.server", "https://" + mainUrl);
        // 请求更新列表
        String url = server + "/stub/stubUpdateCheck.as" + buildUpdateCheckQuery();
        // loadAppInfo returns null on any XML or I/O failure, so that case and an empty entry list
        // both end the run with BIT_5.
        AppResult appResult = loadAppInfo(url);
        if (appResult == null || appResult.appInfos.size() == 0) {
            callback.onDownloadSuccess(VrPackageInstaller.BIT_5, "appResult null or empty. url=" + url);
            return;
        }
        // Built ahead of the result-code check and used both for the request and in the failure
        // message below.
        url = server + "/stub/stubDownload.as" + buildDownloadQuery();
        // Only the first entry's code decides: 2 starts a download, 1 is reported as BIT_1, and
        // anything else, including the parser's -1 for a missing code, as BIT_6.
        int resultCode = appResult.appInfos.get(0).resultCode;
        // 1是无需更新
        if (resultCode == 2) {
            DownloadInfo downloadInfo = loadDownloadInfo(url);
            if (downloadInfo != null) {
                // 下载
                if (downloadApk(downloadInfo.downloadUri)) {
                    // 保存签名信息
                    VrSettings.setString(context.getContentResolver(), "vrsetupwizard_app_signature", downloadInfo.signature);
                    callback.onDownloadSuccess(VrPackageInstaller.BIT_0, null);
                } else {
                    callback.onDownloadSuccess(VrPackageInstaller.BIT_5, "download failed");
                }
            } else {
                callback.onDownloadSuccess(VrPackageInstaller.BIT_5, "download info null. url=" + url);
            }
        } else if(resultCode == 1){
            callback.onDownloadSuccess(VrPackageInstaller.BIT_1, "Nothing to download result=" + resultCode);
        } else {
            callback.onDownloadSuccess(VrPackageInstaller.BIT_6, "not exist");
        }
    }


    private boolean downloadApk(String urlString) {
        Logger.debug("startDownloadApp urlString=" + urlString);
        // One fixed name in the app's private files directory, so an earlier download is deleted
        // before the new one is written.
        File filePath = context.getFileStreamPath("vrsetupwizard.apk");
        if(filePath.exists()) {
            FileUtils.deleteFile(filePath);
        }
        BufferedInputStream inputStream = null;
        FileOutputStream outputStream = null;
        HttpURLConnection connection = null;
        try {
            connection = openConnection2(urlString);
            int responseCode = connection.getResponseCode();
            //服务器返回的响应码
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                inputStream = new BufferedInputStream(connection.getInputStream());
                Logger.error("filePath=" + filePath.getAbsolutePath());
                outputStream = new FileOutputStream(filePath);
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
            } else {
                return false;
            }
            Logger.error("startDownload end");
            return true;
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return false;
    }

    /**
     * Returns the parsed record, or null after logging when connecting, reading or parsing fails;
     * an HTTP status of 400 or above makes getInputStream throw IOException, so it also yields
     * null.
     */
    private DownloadInfo loadDownloadInfo(String urlString) {
        Logger.verbose("loadDownloadAppInfoXmlFromNetwork urlString=" + urlString);
        AppInfoParser parser = new AppInfoParser();
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            connection = openConnection2(urlString);
            inputStream = connection.getInputStream();
            return parser.parseDownloadInfo(inputStream);
        } catch (XmlPullParserException e) {
            Logger.error(e);
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
            if(connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Same request and error handling as loadDownloadInfo, but parses an update-check list.
     */
    private AppResult loadAppInfo(String urlString) {
        Logger.verbose("loadAppInfoXmlFromNetwork urlString=" + urlString);
        AppInfoParser parser = new AppInfoParser();
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            connection = openConnection2(urlString);
            inputStream = connection.getInputStream();
            return parser.parseAppInfo(inputStream);
        } catch (XmlPullParserException e) {
            Logger.error(e);
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
            if(connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Lets XML and I/O exceptions reach run, which reports them; here only the stream and
     * connection are released.
     */
    private String loadServerInfo(String urlString) throws IOException, XmlPullParserException {
        Logger.verbose("loadServerInfoXmlFromNetwork urlString=" + urlString);
        AppInfoParser parser = new AppInfoParser();
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            connection = openConnection2(urlString);
            inputStream = connection.getInputStream();
            return parser.parseServerInfo(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Opens and connects a GET request with a 30 s connect and 10 s read timeout; a malformed URL
     * throws MalformedURLException, and the response itself is not read yet.
     */
    private HttpURLConnection openConnection2(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000); //Set timeout to read the streams of the socket.
        conn.setConnectTimeout(30000); //Set the timeout to open the socket.
        conn.setRequestMethod("GET"); // Set the request method "GET" or "POST"... (default="GET")
        conn.setDoInput(true); //Indicate if it's possible to receive data.(default=true)
        conn.connect();
        return conn;
    }

    private String buildUpdateCheckQuery() {
        long versionCode = VrHelper.getPackageVersionCodeOrDefault(context, "com.samsung.android.app.vrsetupwizard", 0L);
        String salesCode = SystemPropertiesCompat.get("ro.csc.sales_code");
        boolean pdServer = VrModeChecker.isVrTestServerEnabled(context);
        String model = isRealDevice ? DeviceModels.getModel() : "TST-ANDROID";
        return new StringBuilder()
                .append("?appId=com.samsung.android.app.vrsetupwizard@" + versionCode)
                .append("&deviceId=" + model)
                .append("&mcc=" + VrHelper.getMccFromSim(context))
                .append("&mnc=" + VrHelper.getMncFromSim(context))
                .append("&csc=" + (TextUtils.isEmpty(salesCode) ? "OXA" : salesCode))
                .append("&sdkVer=" + Build.VERSION.SDK_INT)
                .append("&pd=" + (pdServer ? "1" : "0"))
                .append("&callerId=" + context.getPackageName()).toString();
    }

    /**
     * Shares the device, SIM, sales-code, SDK and pd fields with the update-check query, but sends
     * a bare appId, adds encImei and leaves out callerId.
     */
    private String buildDownloadQuery() {
        VrHelper.getPackageVersionCodeOrDefault(context, "com.samsung.android.app.vrsetupwizard", 0L);
        String salesCode = SystemPropertiesCompat.get("ro.csc.sales_code");
        boolean pdServer = VrModeChecker.isVrTestServerEnabled(context);
        String model = isRealDevice ? DeviceModels.getModel() : "TST-ANDROID";
        return new StringBuilder()
                .append("?appId=com.samsung.android.app.vrsetupwizard")
                .append("&encImei=" + getEncodedImei())
                .append("&deviceId=" + model)
                .append("&mcc=" + VrHelper.getMccFromSim(context))
                .append("&mnc=" + VrHelper.getMncFromSim(context))
                .append("&csc=" + (TextUtils.isEmpty(salesCode) ? "OXA" : salesCode))
                .append("&sdkVer=" + Build.VERSION.SDK_INT)
                .append("&pd=" + (pdServer ? "1" : "0")).toString();
    }

    /**
     * Takes the identifier from VrSettings, falling back to the model plus build suffix, hashes it
     * with MD5, Base64-encodes the 16-byte digest and URL-encodes the result so characters such as
     * +, / and = survive in the query; if any step throws, the unhashed identifier is returned.
     */
    private String getEncodedImei() {
        String deviceId = VrSettings.getString(context.getContentResolver(),
                "deviceId", Build.MODEL + BuildUtils.getBuildSuffix());

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(deviceId.getBytes(), 0, deviceId.length());
            String encrypted = Base64.encodeToString(md5.digest(), 0);
            return URLEncoder.encode(encrypted, "UTF-8");
        } catch (Exception e) {
            Logger.error(e);
        }
        return deviceId;
    }

    /**
     * True only when VrHelper reports default scenario 2, which sends run through the server-info
     * request first.
     */
    private boolean isChinaScenario(Context context) {
        return VrHelper.getDefaultScenario(context) == 2;
    }
}
