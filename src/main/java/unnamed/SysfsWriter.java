package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes kernel nodes. The node is accessed directly; where that fails (this app may
 * lack the permission) the vendor VR manager is asked to do it via GearVrManagerLocal. Paths under
 * /sys or /dev are moved under the folder named by the system property vrsvc.sysfs.root (default
 * none), so runs can use a temporary folder instead of the machine's own nodes.
 */
public class SysfsWriter {
    public static final String rootProperty = "vrsvc.sysfs.root";

    public static File resolve(String path) {
        String root = System.getProperty(rootProperty, "");
        if (root != null && !root.isEmpty() && (path.startsWith("/sys/") || path.startsWith("/dev/"))) {
            return new File(root, path);
        }
        return new File(path);
    }

    private static Object vrManager(Context context) {
        try {
            return context == null ? null : context.getSystemService(VrManagerHelper.vrManagerServiceName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The node's content, trimmed, or def when it cannot be read.
     */
    public static String read(Context context, String path, String def) {
        if (path == null) {
            return def;
        }
        try {
            byte[] data = StreamUtils.readAll(new FileInputStream(resolve(path)));
            return new String(data, StandardCharsets.UTF_8).trim();
        } catch (IOException | RuntimeException e) {
            Logger.debug("read failed path=" + path + " " + e);
        }
        Object manager = vrManager(context);
        if (manager != null) {
            String value = GearVrManagerLocal.readSysNode(manager, path);
            if (value != null) {
                return value.trim();
            }
        }
        return def;
    }

    /**
     * Same as read with "" as the fallback, so the result is never null.
     */
    public static String read(Context context, String path) {
        return read(context, path, "");
    }

    public static String readSysfs(Context context, String path, String def) {
        return read(context, path, def);
    }

    public static String readSysfsFile(Context context, String path, String def) {
        return read(context, path, def);
    }

    public static String readValue(Context context, String path) {
        return read(context, path, null);
    }

    /**
     * Writes value to the node. With doChecks the node must already exist and be writable; nodes
     * are never created on a real system, only under the test root.
     */
    public static boolean write(Context context, String path, String value, boolean doChecks) {
        if (path == null || value == null) {
            return false;
        }
        File file = resolve(path);
        if (!doChecks || (file.exists() && file.canWrite())) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(value.getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException | RuntimeException e) {
                Logger.debug("write failed path=" + path + " " + e);
            } finally {
                StreamUtils.closeQuietly(out);
            }
        }
        Object manager = vrManager(context);
        if (manager != null) {
            return GearVrManagerLocal.writeSysNode(manager, path, value, doChecks);
        }
        Logger.warn("write failed path=" + path + " value=" + value);
        return false;
    }

    public static boolean write(Context context, String path, String value) {
        return write(context, path, value, true);
    }

    public static boolean writeSysfs(Context context, String path, String value) {
        return write(context, path, value, true);
    }

    public static boolean writeValue(Context context, String path, String value) {
        return write(context, path, value, true);
    }

    public static boolean writeValue(Context context, String path, String value, boolean doChecks) {
        return write(context, path, value, doChecks);
    }
}
