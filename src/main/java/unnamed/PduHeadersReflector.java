package unnamed;

/**
 * Constants of com.google.android.mms.pdu.PduHeaders, with the MMS encapsulation values as
 * defaults.
 */
public class PduHeadersReflector {
    public static final int MESSAGE_TYPE_NOTIFICATION_IND = ReflectUtil.getFieldValue(null, 0x82,
            ReflectUtil.findField(ReflectUtil.findClass("com.google.android.mms.pdu.PduHeaders"),
                    "MESSAGE_TYPE_NOTIFICATION_IND"));
}
