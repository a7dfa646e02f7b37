/*
 * Holds two public, non-final memory limits that any code may reassign at runtime.
 */
package unnamed;

public class MemoryLimits {
    public static int lowMemoryLimit = 102824896;
    public static int highMemoryLimit = 160000000;
}
