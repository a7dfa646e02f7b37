/*
 * Builds a PduParser over raw push data and runs its parse method; each step yields null when the
 * class, a constructor or the result is absent.
 */
package unnamed;

import java.lang.reflect.Constructor;

/**
 * com.google.android.mms.pdu.PduParser by reflection; null where the class is absent.
 */
public class PduParserReflector {
    private static final Class<?> PARSER = ReflectUtil.findClass("com.google.android.mms.pdu.PduParser");

    public static Object createPduParser(byte[] pushData) {
        Constructor<?> withFlag = ReflectUtil.findConstructor(PARSER, byte[].class, boolean.class);
        // The two-argument form is preferred and always gets true as its flag.
        if (withFlag != null) {
            return ReflectUtil.newInstance(withFlag, pushData, true);
        }
        // When the class is absent, both constructor lookups give null, so this returns null.
        return ReflectUtil.newInstance(ReflectUtil.findConstructor(PARSER, byte[].class), pushData);
    }

    /** The parsed GenericPdu, or null. */
    public static Object parsePdu(Object parser) {
        if (parser == null) return null;
        return ReflectUtil.invoke(parser, null, ReflectUtil.findMethod(parser.getClass(), "parse"));
    }
}
