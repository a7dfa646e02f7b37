/*
 * Holds the parsed outcome of an update-check request: the result-level code and message plus the
 * appInfo entries, of which AppUpdateTask reads only index 0.
 */
package unnamed;

import java.util.List;

public class AppResult {
    public final int resultCode;
    public final String resultMsg;
    public final List<DownloadInfo> appInfos;

    /**
     * AppInfoParser always passes a list, possibly empty, which is stored as given.
     */
    public AppResult(int resultCode, String resultMsg, List<DownloadInfo> appInfos) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.appInfos = appInfos;
    }

    @Override
    public String toString() {
        // One header line with the entry count, then one line per entry.
        StringBuilder builder = new StringBuilder();
        builder.append("AppResult[" + this.hashCode() + "]"
                + " resultCode=" + resultCode + " msg=" + resultMsg + " appSize=" + appInfos.size());
        builder.append("\n");
        for(int i = 0; i < appInfos.size(); i++) {
            builder.append("appInfo[" + i + "]=" + appInfos.get(i).toString());
            builder.append("\n");
        }
        return builder.toString();
    }
}
