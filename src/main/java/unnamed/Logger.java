/*
 * Formats messages with the source file, line and method taken from the current thread's stack
 * trace and sends them to Android's Log under the tag of one shared static LogConfig. The Context
 * overloads also hand each formatted line to writeLog, which either inserts it through LogWriter
 * into a content provider or prints it to standard output. The String verbose overloads go through
 * printLine, and the other overloads without a Context reach Log only. Every public method returns
 * at once when config.enabled is false. With multiLine set, the Context overloads and the String
 * verbose overloads split the message on newlines and log each piece as its own entry.
 */
package unnamed;

import android.content.Context;
import android.os.Process;
import android.util.Log;

public class Logger {
    /**
     * Shared by every thread and every call, and read afresh on each call. setConfig swaps it for
     * all later calls, and changing enabled on the current instance changes behaviour the same
     * way.
     */
    private static LogConfig config = LogConfig.createDefault();

    /**
     * Replaces the process-wide configuration; passing null makes every later call throw a
     * NullPointerException at config.enabled.
     */
    public static void setConfig(LogConfig config) {
        Logger.config = config;
    }

    /**
     * Each split line is formatted, sent to Log.v and written with level "V", so "a\nb" becomes
     * two entries with the same caller location. String.split drops trailing empty pieces, so
     * "a\n" gives one entry. A null msg skips the split and is formatted as the text null.
     */
    public static void verbose(Context context, String msg) {
        if (!config.enabled) {
            return;
        }
        if (msg != null && config.multiLine) {
            String[] lines = msg.split("\n");
            for (String line : lines) {
                String fullMsg = buildMessage(line, config.stackDepth, config.stackDepth);
                Log.v(config.tag, fullMsg);
                writeLog(context, "V", fullMsg);
            }
            return;
        }
        String fullMsg = buildMessage(msg, config.stackDepth, config.stackDepth);
        Log.v(config.tag, fullMsg);
        writeLog(context, "V", fullMsg);
    }

    /**
     * Same as verbose, but file and line come from one frame further out (stackDepth + 1) while
     * the method name still comes from stackDepth. When stackDepth points at a helper that calls
     * this method, such as KeyguardHelper's queries, the entry names the helper method but shows
     * the place where that helper was called.
     */
    public static void verboseCaller(Context context, String msg) {
        if (config.enabled) {
            if (msg != null && config.multiLine) {
                String[] lines = msg.split("\n");
                for (String line : lines) {
                    String fullMsg = buildMessage(line, config.stackDepth + 1, config.stackDepth);
                    Log.v(config.tag, fullMsg);
                    writeLog(context, "V", fullMsg);
                }
                return;
            }
            String fullMsg = buildMessage(msg, config.stackDepth + 1, config.stackDepth);
            Log.v(config.tag, fullMsg);
            writeLog(context, "V", fullMsg);
        }
    }

    public static void debug(Context context, String msg) {
        if (!config.enabled) {
            return;
        }
        if (msg != null && config.multiLine) {
            String[] lines = msg.split("\n");
            for (String line : lines) {
                String fullMsg = buildMessage(line, config.stackDepth, config.stackDepth);
                Log.d(config.tag, fullMsg);
                writeLog(context, "D", fullMsg);
            }
            return;
        }
        String fullMsg = buildMessage(msg, config.stackDepth, config.stackDepth);
        Log.d(config.tag, fullMsg);
        writeLog(context, "D", fullMsg);
    }

    public static void debugCaller(Context context, String msg) {
        if (config.enabled) {
            if (msg != null && config.multiLine) {
                String[] lines = msg.split("\n");
                for (String line : lines) {
                    String fullMsg = buildMessage(line, config.stackDepth + 1, config.stackDepth);
                    Log.d(config.tag, fullMsg);
                    writeLog(context, "D", fullMsg);
                }
                return;
            }
            String fullMsg = buildMessage(msg, config.stackDepth + 1, config.stackDepth);
            Log.d(config.tag, fullMsg);
            writeLog(context, "D", fullMsg);
        }
    }

    public static void info(Context context, String msg) {
        if (!config.enabled) {
            return;
        }
        if (msg != null && config.multiLine) {
            String[] lines = msg.split("\n");
            for (String line : lines) {
                String fullMsg = buildMessage(line, config.stackDepth, config.stackDepth);
                Log.i(config.tag, fullMsg);
                writeLog(context, "I", fullMsg);
            }
            return;
        }
        String fullMsg = buildMessage(msg, config.stackDepth, config.stackDepth);
        Log.i(config.tag, fullMsg);
        writeLog(context, "I", fullMsg);
    }

    public static void warn(Context context, String msg) {
        if (!config.enabled) {
            return;
        }
        if (msg != null && config.multiLine) {
            String[] lines = msg.split("\n");
            for (String line : lines) {
                String fullMsg = buildMessage(line, config.stackDepth, config.stackDepth);
                Log.w(config.tag, fullMsg);
                writeLog(context, "W", fullMsg);
            }
            return;
        }
        String fullMsg = buildMessage(msg, config.stackDepth, config.stackDepth);
        Log.w(config.tag, fullMsg);
        writeLog(context, "W", fullMsg);
    }

    public static void warnCaller(Context context, String msg) {
        if (config.enabled) {
            if (msg != null && config.multiLine) {
                String[] lines = msg.split("\n");
                for (String line : lines) {
                    String fullMsg = buildMessage(line, config.stackDepth + 1, config.stackDepth);
                    Log.w(config.tag, fullMsg);
                    writeLog(context, "W", fullMsg);
                }
                return;
            }
            String fullMsg = buildMessage(msg, config.stackDepth + 1, config.stackDepth);
            Log.w(config.tag, fullMsg);
            writeLog(context, "W", fullMsg);
        }
    }

    public static void error(Context context, String msg) {
        if (!config.enabled) {
            return;
        }
        if (msg != null && config.multiLine) {
            String[] lines = msg.split("\n");
            for (String line : lines) {
                String fullMsg = buildMessage(line, config.stackDepth, config.stackDepth);
                Log.e(config.tag, fullMsg);
                writeLog(context, "E", fullMsg);
            }
            return;
        }
        String fullMsg = buildMessage(msg, config.stackDepth, config.stackDepth);
        Log.e(config.tag, fullMsg);
        writeLog(context, "E", fullMsg);
    }

    public static void errorCaller(Context context, String msg) {
        if (config.enabled) {
            if (msg != null && config.multiLine) {
                String[] lines = msg.split("\n");
                for (String line : lines) {
                    String fullMsg = buildMessage(line, config.stackDepth + 1, config.stackDepth);
                    Log.e(config.tag, fullMsg);
                    writeLog(context, "E", fullMsg);
                }
                return;
            }
            String fullMsg = buildMessage(msg, config.stackDepth + 1, config.stackDepth);
            Log.e(config.tag, fullMsg);
            writeLog(context, "E", fullMsg);
        }
    }

    /**
     * Picks the sink by writeToProvider. When it is set, the line goes to LogWriter with this
     * process id, this thread id and the one-letter level, so context must be non-null. Otherwise
     * the line is printed to standard output, in addition to the Log call the callers already
     * made.
     */
    private static void writeLog(Context context, String level, String msg) {
        if (config.writeToProvider) {
            LogWriter.insertLog(context.getContentResolver(), Process.myPid(), Process.myTid(), level, msg);
        } else {
            System.out.println(msg);
        }
    }

    /**
     * Shares the split and location handling of the Context version but prints through printLine
     * instead of writeLog, so nothing reaches the provider.
     */
    public static void verbose(String msg) {
        if (!config.enabled) {
            return;
        }
        if (msg != null && config.multiLine) {
            String[] lines = msg.split("\n");
            for (String line : lines) {
                String fullMsg = buildMessage(line, config.stackDepth, config.stackDepth);
                printLine(fullMsg);
            }
            return;
        }
        String fullMsg = buildMessage(msg, config.stackDepth, config.stackDepth);
        printLine(fullMsg);
    }

    public static void verboseCaller(String msg) {
        if (config.enabled) {
            if (msg != null && config.multiLine) {
                String[] lines = msg.split("\n");
                for (String line : lines) {
                    String fullMsg = buildMessage(line, config.stackDepth + 1, config.stackDepth);
                    printLine(fullMsg);
                }
                return;
            }
            String fullMsg = buildMessage(msg, config.stackDepth + 1, config.stackDepth);
            printLine(fullMsg);
        }
    }

    /**
     * Unlike writeLog, this never touches the provider: writeToProvider only chooses between Log.v
     * under config.tag and standard output. With the flag off, the String verbose overloads reach
     * standard output only.
     */
    private static void printLine(String msg) {
        if (config.writeToProvider) {
            Log.v(config.tag, msg);
        } else {
            System.out.println(msg);
        }
    }

    /**
     * The remaining String overloads ignore multiLine and writeToProvider and go straight to Log,
     * so a message with newlines stays one entry.
     */
    public static void debug(String msg) {
        if (config.enabled) {
            Log.d(config.tag, buildMessage(msg, config.stackDepth, config.stackDepth));
        }
    }

    /**
     * Logs t's own message with its stack trace and no location prefix. t must be non-null,
     * because getMessage is called on it.
     */
    public static void debug(Throwable t) {
        if (config.enabled) {
            Log.d(config.tag, t.getMessage(), t);
        }
    }

    public static void debugCaller(String msg) {
        if (config.enabled) {
            Log.d(config.tag, buildMessage(msg, config.stackDepth + 1, config.stackDepth));
        }
    }

    public static void info(String msg) {
        if (config.enabled) {
            Log.i(config.tag, buildMessage(msg, config.stackDepth, config.stackDepth));
        }
    }

    public static void infoCaller(String msg) {
        if (config.enabled) {
            Log.i(config.tag, buildMessage(msg, config.stackDepth + 1, config.stackDepth));
        }
    }

    public static void info(String msg, Throwable t) {
        if (config.enabled) {
            Log.i(config.tag, buildMessage(msg, config.stackDepth, config.stackDepth), t);
        }
    }

    public static void warn(String msg) {
        if (config.enabled) {
            Log.w(config.tag, buildMessage(msg, config.stackDepth, config.stackDepth));
        }
    }

    public static void warnCaller(String msg) {
        if (config.enabled) {
            Log.w(config.tag, buildMessage(msg, config.stackDepth + 1, config.stackDepth));
        }
    }

    public static void warn(String msg, Throwable t) {
        if (config.enabled) {
            Log.w(config.tag, buildMessage(msg, config.stackDepth, config.stackDepth), t);
        }
    }

    public static void warnCaller(String msg, Throwable t) {
        if (config.enabled) {
            Log.w(config.tag, buildMessage(msg, config.stackDepth + 1, config.stackDepth), t);
        }
    }

    public static void error(String msg) {
        if (config.enabled) {
            Log.e(config.tag, buildMessage(msg, config.stackDepth, config.stackDepth));
        }
    }

    public static void errorCaller(String msg) {
        if (config.enabled) {
            Log.e(config.tag, buildMessage(msg, config.stackDepth + 1, config.stackDepth));
        }
    }

    /**
     * LogWriter reports a full database through this overload. Because this overload never calls
     * writeLog, that failure cannot loop back into another provider insert.
     */
    public static void error(String msg, Throwable t) {
        if (config.enabled) {
            Log.e(config.tag, buildMessage(msg, config.stackDepth, config.stackDepth), t);
        }
    }

    public static void errorCaller(String msg, Throwable t) {
        if (config.enabled) {
            Log.e(config.tag, buildMessage(msg, config.stackDepth + 1, config.stackDepth), t);
        }
    }

    public static void error(Throwable t) {
        if (config.enabled) {
            Log.e(config.tag, t.getMessage(), t);
        }
    }

    private static String buildMessage(String msg, int depth, int depth2) {
        // Both getStackTrace calls run at the same nesting depth inside this method, so each index
        // selects the same frame in either array.
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[depth];
        StackTraceElement parentTraceElement = Thread.currentThread().getStackTrace()[depth2];
        if (config.useFormat) {
            return String.format(config.format, traceElement.getFileName(), traceElement.getLineNumber(), parentTraceElement.getMethodName(), msg);
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(");
        stringBuilder.append(traceElement.getFileName());
        stringBuilder.append(":");
        stringBuilder.append(traceElement.getLineNumber());
        stringBuilder.append(") ");
        stringBuilder.append(parentTraceElement.getMethodName());
        stringBuilder.append(" [");
        stringBuilder.append(msg);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
