/*
 * Re-exports StereoView's styleable attribute array and the index of its stereo_layout attribute,
 * so code outside the R class can read them.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.R;

/**
 * StereoView's styleable (res/values/popup.xml).
 */
public class StereoViewResources {
    public static final int[] com_samsung_android_hmt_common_view_StereoView =
            R.styleable.com_samsung_android_hmt_common_view_StereoView;
    public static final int com_samsung_android_hmt_common_view_StereoView_stereo_layout =
            R.styleable.com_samsung_android_hmt_common_view_StereoView_stereo_layout;
}
