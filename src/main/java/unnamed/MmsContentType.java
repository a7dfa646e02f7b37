package unnamed;

/**
 * MMS content types, as com.google.android.mms.ContentType names them.
 */
public class MmsContentType {
    public static final String mmsMessageType = "application/vnd.wap.mms-message";
}
