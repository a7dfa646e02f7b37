/*
 * Chooses and installs the lens distortion data file that matches the headset model and the phone.
 * resolveDistortionFileName builds a candidate asset name from both, probes the app's assets for
 * it, and substitutes a per-headset fallback name if the probe fails. installDefaultDistortion
 * copies that asset to a fixed file on external storage, while openDistortionFile copies it into
 * the cache directory and returns a read-only descriptor. Missing-file and I/O errors are logged
 * rather than thrown. One shared instance is obtained through getInstance.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DistortionManager {
    // ===========================================================
    // Fields
    // ===========================================================

    private static volatile DistortionManager instance;

    // ===========================================================
    // Constructors
    // ===========================================================

    private DistortionManager() {
    }

    /**
     * Double-checked locking: the unlocked first test skips locking once the instance exists, and
     * the second test inside the lock stops two racing threads from each creating one. The
     * volatile field makes the fully built object visible to other threads.
     */
    public static DistortionManager getInstance() {
        if (instance == null) {
            synchronized (DistortionManager.class) {
                if (instance == null) {
                    instance = new DistortionManager();
                }
            }
        }

        return instance;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public void installDefaultDistortion(Context context, String model, boolean overWrite) {
        // Fixed destination that hasDefaultDistortion also checks, so the two paths must stay
        // identical. With overWrite false, an existing file is left unchanged.
        File defaultDistortion = new File(Environment.getExternalStorageDirectory(), "Oculus/defaultDistortion.bin");
        String distortionFile = resolveDistortionFileName(context, model);
        copyAssetToFile(context, distortionFile, defaultDistortion, overWrite);
    }

    public boolean hasDefaultDistortion() {
        File dest = new File(Environment.getExternalStorageDirectory(), "Oculus/defaultDistortion.bin");
        // Only existence is tested, not the file's content.
        return dest.exists();
    }

    public AssetFileDescriptor openDistortionFile(Context context, String model) {
        String fileName = resolveDistortionFileName(context, model);

        AssetFileDescriptor distortionFd = null;

        try {
            Logger.verbose("fileName=" + fileName);

            // The target keeps the asset's relative name under the cache directory, for example
            // cache/distortion/distortion_R325_x.bin, and is rewritten on every call because
            // overWrite is true.
            File file = new File(context.getCacheDir(), fileName);
            copyAssetToFile(context, fileName, file, true);

            // A copy failure is only logged inside copyAssetToFile, so this open either reads a
            // copy left by an earlier call or throws FileNotFoundException, which makes the method
            // return null.
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            // Start 0 with UNKNOWN_LENGTH makes the descriptor cover the whole file.
            distortionFd = new AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);

        } catch (FileNotFoundException e) {
            Logger.error("file not found! file=" + model + " fileName=" + fileName + " " + e.getMessage());
        }

        return distortionFd;
    }

    private String resolveDistortionFileName(Context context, String model) {
        // This is null when the model is null or no phone suffix can be found, and that null then
        // reaches the probe below.
        String distortionFileName = buildDistortionFileName(context, model);
        InputStream is = null;

        // The asset is opened only to check that it exists; the stream is never read and is closed
        // in finally.
        try {
            is = context.getAssets().open(distortionFileName);
        } catch (IllegalArgumentException e) {
            Logger.error("illegal argument! message=" + e.getMessage()
                    + " vrModel=" + model
                    + " distortionFileName=" + distortionFileName);
            distortionFileName = fallbackDistortionFileName(model);
        } catch (FileNotFoundException e) {
            Logger.error("file not found! message=" + e.getMessage()
                    + " vrModel=" + model
                    + " distortionFileName=" + distortionFileName);
            distortionFileName = fallbackDistortionFileName(model);
        } catch (NullPointerException e) {
            Logger.error("distortion file null! " + e.getMessage() + " vrModel=" + model);
            distortionFileName = fallbackDistortionFileName(model);
        } catch (IOException e) {
            // IOException must be caught after its subclass FileNotFoundException, because the
            // reverse order does not compile. Every caught failure swaps in the fallback name,
            // which is not probed again.
            Logger.error(e);
            distortionFileName = fallbackDistortionFileName(model);
        } finally {
            StreamUtils.closeQuietly(is);
        }

        return distortionFileName;
    }

    /**
     * Builds distortion/distortion_ plus a headset base, a phone suffix and .bin. For example,
     * SM-R322 on a phone matching Note4 starts as distortion_R322; the last digit is dropped and
     * 0_ plus DeviceModel.Note4 is appended, giving distortion_R320_ followed by that constant.
     * Returns null for a null model, or when no phone branch matches and getDeviceModelName is
     * null.
     */
    protected String buildDistortionFileName(Context context, String model) {
        String distortionFileName = null;

        if (model != null) {
            StringBuilder distortion = new StringBuilder();

            switch (model) {
                case "SM-R320":
                    distortion.append("distortion/distortion_R320");
                    break;
                case "SM-R321":
                    distortion.append("distortion/distortion_R321");
                    break;
                case "SM-R322":
                    distortion.append("distortion/distortion_R322");
                    break;
                case "SM-R323":
                case "SM-R324":
                    distortion.append("distortion/distortion_R323");
                    break;
                case "SM-R325":
                    distortion.append("distortion/distortion_R325");
                    break;
                // An unknown headset model is treated as SM-R325; because model itself is
                // reassigned, the later NoteFE test also sees SM-R325.
                default:
                    model = "SM-R325";
                    Logger.error("error unknown vr model=" + model);
                    distortion.append("distortion/distortion_R325");
                    break;
                // A case label placed after default still matches normally, so TVR gets its own
                // base file.
                case "TVR":
                    distortion.append("distortion/distortion_TVR");
                    break;
            }

            // Phone suffix rules are tried in order, and TVR takes no suffix. Most branches
            // replace the base's last digit: SM-R323 on BEYOND1 becomes distortion_R325_ plus
            // DeviceModel.S9. BEYOND0 and BEYOND1 share the S9 file, and BEYOND2 and BEYONDX share
            // the S9Plus file.
            if ("TVR".equals(model)) {
                Logger.verbose("tethered distortion!");
            } else if (DeviceModels.isModelOf(DeviceModel.Note4)) {
                distortion.deleteCharAt(distortion.length() - 1);
                distortion.append("0_").append(DeviceModel.Note4);
            } else if (DeviceModels.isModelOf(DeviceModel.NoteFE) && !"SM-R325".equals(model)) {
                distortion.append("_").append(DeviceModel.Note7);
            } else if (DeviceModels.isModelOf(DeviceModel.A5_2018)) {
                distortion.deleteCharAt(distortion.length() - 1);
                distortion.append("5_").append(DeviceModel.A5_2018);
            } else if (DeviceModels.isModelOf(DeviceModel.A7_2018)) {
                distortion.deleteCharAt(distortion.length() - 1);
                distortion.append("5_").append(DeviceModel.A7_2018);
            } else if (DeviceModels.isModelOf(DeviceModel.A8_STAR)) {
                distortion.deleteCharAt(distortion.length() - 1);
                distortion.append("5_").append(DeviceModel.A8_STAR);
            } else if (DeviceModels.isModelOf(DeviceModel.A9Y_2018)) {
                distortion.deleteCharAt(distortion.length() - 1);
                distortion.append("5_").append(DeviceModel.A9Y_2018);
            } else if (DeviceModels.isModelOf(DeviceModel.BEYOND0)) {
                distortion.deleteCharAt(distortion.length() - 1);
                distortion.append("5_").append(DeviceModel.S9);
            } else if (DeviceModels.isModelOf(DeviceModel.BEYOND1)) {
                distortion.deleteCharAt(distortion.length() - 1);
                distortion.append("5_").append(DeviceModel.S9);
            } else if (DeviceModels.isModelOf(DeviceModel.BEYOND2)) {
                distortion.deleteCharAt(distortion.length() - 1);
                distortion.append("5_").append(DeviceModel.S9Plus);
            } else if (DeviceModels.isModelOf(DeviceModel.BEYONDX)) {
                distortion.deleteCharAt(distortion.length() - 1);
                distortion.append("5_").append(DeviceModel.S9Plus);
            } else if (DeviceModels.getDeviceModelName() != null) {
                distortion.append("_").append(DeviceModels.getDeviceModelName());
            } else {
                return null;
            }

            distortion.append(".bin");
            distortionFileName = distortion.toString();

            Logger.verbose("vr model=" + model + " device=" + DeviceModels.getModel() + " distortion=" + distortionFileName);

        } else {
            Logger.warn("vrModel is null");
        }

        return distortionFileName;
    }

    /**
     * Fallback names used when the built asset cannot be opened. SM-R320 and SM-R321 share the
     * R320 Note4 file, SM-R322 has its own default, and every other model, including TVR and null,
     * gets the R323 default, in its wide variant when isS8OrLater holds.
     */
    private String fallbackDistortionFileName(String vrModel) {
        String fileName;

        if (vrModel == null) {
            if (DeviceFeatures.isS8OrLater()) {
                fileName = "distortion/distortion_R323_default_wide.bin";
            } else {
                fileName = "distortion/distortion_R323_default.bin";
            }
        } else {
            switch (vrModel) {
                case "SM-R320":
                case "SM-R321":
                    fileName = "distortion/distortion_R320_Note4.bin";
                    break;
                case "SM-R322":
                    fileName = "distortion/distortion_R322_default.bin";
                    break;
                case "SM-R323":
                case "SM-R324":
                case "SM-R325":
                default:
                    if (DeviceFeatures.isS8OrLater()) {
                        fileName = "distortion/distortion_R323_default_wide.bin";
                    } else {
                        fileName = "distortion/distortion_R323_default.bin";
                    }
                    break;
            }
        }

        return fileName;
    }

    private void copyAssetToFile(Context context, String srcFile, File target, boolean overWrite) {
        Logger.verbose("copyAssetToFile.. assetPath=" + srcFile + " file=" + target + " overWrite=" + overWrite);

        InputStream in = null;

        try {
            // In effect the copy is skipped when the file exists and overWrite is false, which
            // leaves the existing content in place.
            if (target.exists() && (!target.exists() || !overWrite)) {
                return;
            }

            // If the delete fails, nothing is logged and the copy is still attempted.
            if (target.exists()) {
                if (target.delete()) {
                    Logger.verbose("delete " + target.getAbsolutePath());
                }
            }

            // use ACCESS_BUFFER to load the whole asset into memory.
            in = context.getAssets().open(srcFile, AssetManager.ACCESS_BUFFER);
            FileUtils.copyToFile(in, target);
        } catch (FileNotFoundException e) {
            // Errors are logged and swallowed here, so callers get no signal that the target was
            // not written.
            Logger.error("file not found! file=" + target + " " + e.getMessage());
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }
}
