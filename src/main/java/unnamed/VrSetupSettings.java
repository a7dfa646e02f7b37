/*
 * Static helpers that read and write setup progress as integers in system settings. Most state
 * values are reduced modulo 3 on both read and write, where 1 means completed and 2 means skipped,
 * but the platform mode is stored as given. The two combined checks need both underlying states to
 * agree.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class VrSetupSettings
{
	public static int defaultState = 0;

        static
        {
                // defaultState ends as 0 on either branch, so an absent VR setup key reads as 0.
                if("robolectric".equals(Build.FINGERPRINT))
                {
                        defaultState = 0;
                } else
                {
                        defaultState = 0;
                }
        }

    	public VrSetupSettings()
    	{
    	}

        public static boolean isVrSetupCompleted(Context context)
        {
                return getVrSetupState(context) == 1;
        }

        public static boolean isVrSetupSkipped(Context context)
        {
                return getVrSetupState(context) == 2;
        }

        public static int getVrSetupState(Context context)
        {
                // Java's remainder keeps the sign, so a stored 4 reads as 1 (completed), while -1
                // reads as -1 and matches neither check.
                return Settings.Global.getInt(context.getContentResolver(), "vr_setupwizard_completed", defaultState) % 3;
        }

        public static void setVrSetupState(Context context, int state)
        {
                // The write is reduced too, so setVrSetupState(context, 5) stores 2, which then
                // reads as skipped.
                Settings.Global.putInt(context.getContentResolver(), "vr_setupwizard_completed", state % 3);
        }

        public static boolean isDaydreamSetupCompleted(Context context)
        {
                // Both states must be 1; a vendor state of 1 with the other state at 2 counts as
                // neither completed nor skipped in these two checks.
                return isVendorDaydreamOobeDone(context) && isGoogleDaydreamOobeDone(context);
        }

        public static boolean isDaydreamSetupSkipped(Context context)
        {
                return isVendorDaydreamOobeSkipped(context) && isGoogleDaydreamOobeSkipped(context);
        }

        public static int getVendorDaydreamOobeState(Context context)
        {
                // Read through GlobalSettings with 0 when absent, so an unset value counts as
                // neither done nor skipped.
                return GlobalSettings.getInt(context.getContentResolver(), "samsung_daydream_oobe_completed", 0) % 3;
        }

        public static void setVendorDaydreamOobeState(Context context, int state)
        {
                GlobalSettings.putInt(context.getContentResolver(), "samsung_daydream_oobe_completed", state % 3);
        }

        private static boolean isVendorDaydreamOobeDone(Context context)
        {
                return getVendorDaydreamOobeState(context) == 1;
        }

        private static boolean isVendorDaydreamOobeSkipped(Context context)
        {
                return getVendorDaydreamOobeState(context) == 2;
        }

	public static int getGoogleDaydreamOobeState(Context context)
	{
		// Uses the same reduction as the vendor state, but reads through PublicSettings.
		return PublicSettings.getInt(context.getContentResolver(), "google_daydream_oobe_completed", 0) % 3;
        }

	public static void setGoogleDaydreamOobeState(Context context, int state)
	{
		PublicSettings.putInt(context.getContentResolver(), "google_daydream_oobe_completed", state % 3);
        }

	private static boolean isGoogleDaydreamOobeDone(Context context)
	{
		return getGoogleDaydreamOobeState(context) == 1;
	}

	private static boolean isGoogleDaydreamOobeSkipped(Context context)
	{
		return getGoogleDaydreamOobeState(context) == 2;
	}

	public static int getSxrOobeState(Context context)
        {
                return GlobalSettings.getInt(context.getContentResolver(), "sxr_oobe_completed", 0) % 3;
        }

	public static int getVrPlatformMode(Context context) {
                // Not reduced: 0 none, 1 Oculus, 2 Daydream, 3 Sxr. Any other value matches none
                // of the checks below.
                return GlobalSettings.getInt(context.getContentResolver(), "vr_platform_mode", 0);
        }

	public static void setVrPlatformMode(Context context, int mode) {
                // The mode is stored unreduced, so setVrPlatformMode(context, 5) makes all four
                // isVrPlatformMode checks false.
                GlobalSettings.putInt(context.getContentResolver(), "vr_platform_mode", mode);
        }

	public static boolean isVrPlatformMode2(Context context) {
                return getVrPlatformMode( context ) == 2;
        }

	public static boolean isVrPlatformMode1(Context context) {
                return getVrPlatformMode( context ) == 1;
        }

	public static boolean isVrPlatformMode3(Context context) {
                return getVrPlatformMode( context ) == 3;
        }

	/**
	 * An absent key reads as 0, so this check is true until a mode is written.
	 */
	public static boolean isVrPlatformMode0(Context context) {
                return getVrPlatformMode( context ) == 0;
        }
}
