/*
 * Reads two hidden MediaProjectionManager constants once at class load into public finals. Each
 * read hands getFieldValue a literal alongside the field handle: 0 for the capture type, and the
 * extra-name string.
 */
package unnamed;

import android.media.projection.MediaProjectionManager;

import java.lang.reflect.Field;

public class MediaProjectionCompat {
    private static final Class<?> mediaProjectionManagerClass = MediaProjectionManager.class;

    private static final Field typeScreenCaptureField = ReflectUtil.findField(mediaProjectionManagerClass, "TYPE_SCREEN_CAPTURE");
    public static final int screenCaptureType = ReflectUtil.getFieldValue(null, 0, typeScreenCaptureField);

    private static final Field extraMediaProjectionField = ReflectUtil.findField(mediaProjectionManagerClass, "EXTRA_MEDIA_PROJECTION");
    public static final String extraMediaProjection = ReflectUtil.getFieldValue(null, "android.media.projection.extra.EXTRA_MEDIA_PROJECTION", extraMediaProjectionField);
}
