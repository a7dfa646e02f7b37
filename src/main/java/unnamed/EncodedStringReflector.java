package unnamed;

/**
 * Text of a com.google.android.mms.pdu.EncodedStringValue, by reflection.
 */
public class EncodedStringReflector {
    /** The decoded string, or "" when it cannot be read. */
    public static String getEncodedString(Object value) {
        if (value == null) return "";
        return ReflectUtil.invoke(value, "", ReflectUtil.findMethod(value.getClass(), "getString"));
    }
}
