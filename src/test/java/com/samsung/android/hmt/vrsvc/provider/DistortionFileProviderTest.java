package com.samsung.android.hmt.vrsvc.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.SystemHost;

import unnamed.StreamUtils;
import unnamed.VrSettings;

/** A VR app opens the distortion file of the headset in use, as content://<authority>/<headset>. */
@RunWith(RobolectricTestRunner.class)
public class DistortionFileProviderTest {
    private final Context app = new SystemHost().app;
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Reads the whole file served for this headset as UTF-8 text. Mode "r" asks for read access
     * only, and try-with-resources closes both the descriptor and its stream.
     */
    private String open(String headset) throws IOException {
        Uri uri = Uri.parse("content://com.samsung.android.hmt.vrsvc.distortion/" + headset);
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r");
             FileInputStream in = file.createInputStream()) {
            return new String(StreamUtils.readAll(in), StandardCharsets.UTF_8);
        }
    }

    /**
     * Gives the expected content: the packaged asset, read the same way so the two strings compare
     * byte for byte.
     */
    private String asset(String name) throws IOException {
        try (InputStream in = app.getAssets().open("distortion/" + name)) {
            return new String(StreamUtils.readAll(in), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void servesTheHeadsetsFileForThisPhoneFromTheCache() throws Exception {
        ShadowBuild.setModel("SM-G960F");
        assertEquals(asset("distortion_R325_S9.bin"), open("SM-R325"));
        // The first open leaves a copy under cacheDir/distortion with the asset's own file name,
        // so later opens can be served from the cache.
        File copy = new File(app.getCacheDir(), "distortion/distortion_R325_S9.bin");
        assertTrue(copy.exists());
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(Uri.parse("content://com.samsung.android.hmt.vrsvc.distortion/TVR"), "r")) {
            // Writing one byte through a read-only descriptor must throw IOException. Reaching
            // fail means the provider handed out a writable file.
            new FileOutputStream(file.getFileDescriptor()).write(1);
            fail("the file is served writable");
        } catch (IOException expected) {
        }
        // No table for this phone and headset: the headset's default table.
        ShadowBuild.setModel("SM-X999");
        assertEquals(asset("distortion_R322_default.bin"), open("SM-R322"));
        // SM-R324 is served the R323 default table, so a headset name does not always match its
        // file's name.
        assertEquals(asset("distortion_R323_default.bin"), open("SM-R324"));
    }

    @Test
    public void withoutCopyingServesTheDefaultFileOnTheSdcard() throws Exception {
        VrSettings.setBoolean(resolver, "feature_copy_distortion_file", false);
        ShadowBuild.setModel("SM-G960F");
        // Not copied and no calibrated file on the sdcard: the table of an unknown headset.
        assertEquals(asset("distortion_R325_S9.bin"), open("SM-R322"));
        File sdcard = new File(Environment.getExternalStorageDirectory(), "Oculus/defaultDistortion.bin");
        sdcard.getParentFile().mkdirs();
        Files.write(sdcard.toPath(), "calibrated".getBytes(StandardCharsets.UTF_8));
        // Once defaultDistortion.bin exists in its folder on external storage, its contents are
        // served instead of any packaged table.
        assertEquals("calibrated", open("SM-R325"));
        try {
            // Only file opens are answered; a query on the same URI must throw
            // UnsupportedOperationException.
            resolver.query(Uri.parse("content://com.samsung.android.hmt.vrsvc.distortion/SM-R325"), null, null, null, null);
            fail("query answered");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
