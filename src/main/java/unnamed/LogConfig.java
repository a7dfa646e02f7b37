/*
 * Holds the logging options copied field by field from a LogConfigBuilder, and Logger reads it on
 * every call. Every field except enabled is final, so only enabled can change after construction.
 */
package unnamed;

public class LogConfig {
    public final String tag;
    public boolean enabled;
    public final boolean useFormat;
    public final String format;
    public final int stackDepth;
    public final boolean multiLine;
    public final boolean writeToProvider;
    public final boolean verbose;

    LogConfig(LogConfigBuilder builder) {
        this.tag = builder.tag;
        this.enabled = builder.enabled;
        this.useFormat = builder.useFormat;
        this.format = builder.format;
        this.stackDepth = builder.stackDepth;
        this.multiLine = builder.multiLine;
        this.writeToProvider = builder.writeToProvider;
        this.verbose = builder.verbose;
    }

    public static LogConfig createDefault() {
        return new LogConfigBuilder().build();
    }

    /**
     * Differs from the default only in its tag, so its entries can be filtered apart in Log
     * output.
     */
    public static LogConfig createExternal() {
        return new LogConfigBuilder().setTag("GearVrManagerServiceExternal").build();
    }
}
