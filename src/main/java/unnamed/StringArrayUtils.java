package unnamed;

import java.util.Arrays;

public class StringArrayUtils {
    /**
     * Index of the first element equal to value, or -1. A null array holds nothing.
     */
    public static int indexOf(String[] array, String value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (value == null ? array[i] == null : value.equals(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns a new array with value added at the end; a null array counts as empty.
     */
    public static String[] append(String[] array, String value) {
        if (array == null) {
            return new String[] {value};
        }
        String[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = value;
        return result;
    }
}
