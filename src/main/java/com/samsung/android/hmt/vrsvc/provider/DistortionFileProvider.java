/*
 * Serves a head-mounted-display distortion data file to other apps through a content provider, and
 * rejects every other provider operation. openAssetFile takes the device model from the last URI
 * path segment, or from the global "hmt_device_model" setting when that segment is empty. If the
 * "feature_copy_distortion_file" flag is on, it hands the model to DistortionManager. Otherwise it
 * tries a fixed default file under external storage, and falls back to DistortionManager with
 * "unknown" if that file is absent.
 */
package com.samsung.android.hmt.vrsvc.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.DistortionManager;
import unnamed.GlobalSettings;
import unnamed.Logger;
import unnamed.VrSettings;

public class DistortionFileProvider extends ContentProvider {
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Query, type lookup, insert, delete and update all throw, so file opening is the only
        // supported access path.
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Nullable
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Nullable
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @SuppressLint("SdCardPath")
    @Nullable
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String model = uri.getLastPathSegment();
        boolean copyDistortionEnabled;
        // The caller's identity is cleared so the settings reads below run with this provider's
        // own permissions, and it is restored in finally even if a read throws.
        long ident = Binder.clearCallingIdentity();
        try {
            if (TextUtils.isEmpty(model)) {
                model = GlobalSettings.getString(this.getContext().getContentResolver(), "hmt_device_model", "unknown");
            }
            copyDistortionEnabled = VrSettings.getBoolean(this.getContext().getContentResolver(), "feature_copy_distortion_file", true);
        } finally {
            Binder.restoreCallingIdentity(ident);
        }

        Logger.debug("Uri=" + uri + " mode=" + mode + " model=" + model + " lastPathSegment=" + uri.getLastPathSegment());
        // Example: the URI ".../ABC" with the flag left at its default of true goes to
        // DistortionManager with "ABC". The same URI with the flag off ignores "ABC" and uses the
        // default file.
        if (!TextUtils.isEmpty(model) && copyDistortionEnabled) {
            return DistortionManager.getInstance().openDistortionFile(this.getContext(), model);
        } else {
            File distortionFile = new File(Environment.getExternalStorageDirectory(), "/Oculus/defaultDistortion.bin");
            Logger.verbose("distortionFile=" + distortionFile);
            if (distortionFile.exists()) {
                Logger.verbose("/sdcard/Oculus/defaultDistortion.bin exists");
                // A length of -1 is AssetFileDescriptor.UNKNOWN_LENGTH, so readers get the whole
                // file from offset 0.
                return new AssetFileDescriptor(ParcelFileDescriptor.open(distortionFile, ParcelFileDescriptor.MODE_READ_ONLY), 0L, -1L);
            } else {
                Logger.warn("can't find /sdcard/Oculus/defaultDistortion.bin");
                return DistortionManager.getInstance().openDistortionFile(this.getContext(), "unknown");
            }
        }
    }

    public boolean onCreate() {
        return true;
    }
}
