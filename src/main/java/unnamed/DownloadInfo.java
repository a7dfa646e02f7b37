/*
 * Holds one application record from the update server, filled from either an appInfo element of an
 * update-check response or the result root of a download response.
 */
package unnamed;

public class DownloadInfo {
    public final String appId;
    public final int resultCode;
    public final String resultMsg;
    public final String versionName;
    public final int versionCode;
    public final String contentSize;
    public final String downloadUri;
    public final String signature;

    /**
     * Package-private, so records are built inside this package by AppInfoParser; missing fields
     * arrive as null, or -1 for resultCode and versionCode.
     */
    DownloadInfo(String appId, int resultCode,String resultMsg,
                 String versionName, int versionCode, String contentSize, String downloadUri, String signature) {
        this.appId = appId;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.contentSize = contentSize;
        this.downloadUri = downloadUri;
        this.signature = signature;
    }

    @Override
    public String toString() {
        // Leaves downloadUri and signature out of the text form.
        return "appId=" + appId + " result=" + resultCode + "/" + resultMsg
                + " version=" + versionName + "/" + versionCode + " size=" + contentSize;
    }
}
