package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * File helpers. Writers create missing parent folders.
 */
public class FileUtils {
    private static void makeParents(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("cannot create " + parent);
        }
    }

    public static void copyToFile(InputStream in, File target) throws IOException {
        makeParents(target);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            copyToFile(in, target);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Replaces the file's content with value.
     */
    public static void write(File file, String value) throws IOException {
        makeParents(file);
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(value.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    public static void writeValue(File file, String value) throws IOException {
        write(file, value);
    }

    /**
     * Deletes a file or an empty folder; false if it existed and could not be deleted.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean deleted = file.delete();
        if (!deleted) {
            Logger.warn("delete failed file=" + file);
        }
        return deleted;
    }

    /**
     * Creates an empty file, with its folders, if it does not exist yet.
     */
    public static void createFile(File file) throws IOException {
        makeParents(file);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
    }

    public static InputStream openFile(File file) throws IOException {
        return new FileInputStream(file);
    }

    /**
     * True when the last path element is a symbolic link (its canonical form differs from its
     * path once the parent is resolved).
     */
    public static boolean isSymlink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("file");
        }
        File parent = file.getParentFile();
        File resolved = parent == null ? file : new File(parent.getCanonicalFile(), file.getName());
        return !resolved.getCanonicalFile().equals(resolved.getAbsoluteFile());
    }

    /**
     * Size in bytes of a file, or of everything in a folder; symbolic links are not followed.
     */
    public static long getSize(File file) throws IOException {
        if (file.isDirectory()) {
            long total = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!isSymlink(child)) {
                        total += getSize(child);
                    }
                }
            }
            return total;
        }
        return file.length();
    }

    /**
     * A byte count for display, such as "512 B", "1.5 KB" or "2.3 MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
