/*
 * Supplies Logger's default options and lets callers override only the tag before building a
 * LogConfig.
 */
package unnamed;

public class LogConfigBuilder {
    boolean enabled;
    String format;
    boolean multiLine;
    int stackDepth;
    String tag;
    boolean useFormat;
    boolean verbose;
    boolean writeToProvider;

    LogConfigBuilder() {
        this.tag = "VRSVC";
        this.enabled = true;
        this.useFormat = false;
        // The placeholders take file name, line number, method name and message, in the order
        // buildMessage passes them.
        this.format = "(%s:%d) %s [%s]";
        this.stackDepth = 4;
        this.multiLine = false;
        this.writeToProvider = true;
        this.verbose = false;
    }

    public LogConfigBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public LogConfig build() {
        return new LogConfig(this);
    }
}
