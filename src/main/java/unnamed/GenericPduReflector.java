package unnamed;

/**
 * Reads com.google.android.mms.pdu.GenericPdu (and subclass) fields by reflection.
 */
public class GenericPduReflector {
    /** The PDU's message type, or -1 for a null PDU. */
    public static int getMessageType(Object pdu) {
        return (Integer) get(pdu, "getMessageType", -1);
    }

    /** An EncodedStringValue, or null. */
    public static Object getSubject(Object pdu) {
        return get(pdu, "getSubject", null);
    }

    /** An EncodedStringValue, or null. */
    public static Object getFrom(Object pdu) {
        return get(pdu, "getFrom", null);
    }

    private static Object get(Object pdu, String name, Object def) {
        if (pdu == null) return def;
        return ReflectUtil.invoke(pdu, def, ReflectUtil.findMethod(pdu.getClass(), name));
    }
}
