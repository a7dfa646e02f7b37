/*
 * Sends feature and status survey records to a diagnostics agent or, if the agent is unsupported,
 * to a context provider package, as broadcasts to the owner user. Every public entry point does
 * nothing unless surveyModeEnabled is set. It rejects values outside a range, echoes the record to
 * the verbose log on test or debug builds, then picks the transport through isDiagAgentSupported.
 * Feature and status records differ only in the provider fallback action.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

/**
 * Static Class for DiagMon Logging
 */
public class AppFeatureLogger {
    /**
     * Read once when the class is initialised; it defaults to false, which turns all logging into
     * no-ops.
     */
    public static boolean surveyModeEnabled = FloatingFeatureHelper.getBooleanWithDefault("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE",
            false);

    //a sentinel value indicating whether Diagnostics monitor supports logging via broadcast or not
    private static int diagAgentVersion = -1;

    /**
     * Caches the agent's version code in diagAgentVersion after the first successful lookup, then
     * answers from the cache. The agent counts as supported only at version code 540000000 or
     * higher. If the lookup throws, for instance because the package is not installed, the result
     * is false and the cache stays -1, so the next call looks it up again.
     */
    private static boolean isDiagAgentSupported(Context context) {
        if (diagAgentVersion == -1) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.sec.android.diagmonagent", 0);
                diagAgentVersion = packageInfo.versionCode;
                if (diagAgentVersion < 540000000) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            if (diagAgentVersion < 540000000) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static void logFeature(Context context, String feature, String extra, Long value) {
        // Example: 60*60*1000*12 is 43,200,000 ms, so values beyond plus or minus twelve hours of
        // milliseconds are dropped; the product still fits in an int.
        final long minValue = -60 * 60 * 1000 * 12; //12 hours
        final long maxValue = 60 * 60 * 1000 * 12; //12 hours
        logFeatureInRange(context, feature, extra, value, minValue, maxValue);
    }

    //range of value is given manually
    public static void logFeatureInRange(Context context, String feature, String extra,
                                         Long value, long minValue, long maxValue) {
        if (AppFeatureLogger.surveyModeEnabled) {
            // A null value is never range-checked and is sent without a value field.
            if (value != null && (value > maxValue || value < minValue)) {
                Logger.error(context, "abnormal log data"
                        + " feature=" + feature
                        + " extra=" + extra
                        + " value=" + value
                );
                return;
            }

            // The fingerprint check matches Robolectric test runs; eng and userdebug are the
            // debuggable build types.
            if ("robolectric".equals(Build.FINGERPRINT)
                    || Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug")) {
                Logger.verbose("insertLog"
                        + " feature=" + feature
                        + " extra=" + extra
                        + "  value=" + value
                );
            }

            if (isDiagAgentSupported(context)) {
                sendSurveyBroadcast(context, feature, extra, value);
            } else {
                sendSurveyProviderIntent(context, feature, extra, value);
            }
        }
    }

    @SuppressLint("MissingPermission") //please ignore Lint error here
    private static void sendSurveyBroadcast(Context context, String feature, String extra,
                                            Long value) {
        // The agent receives feature, extra and the optional value in a Bundle, along with a
        // tracking id.
        Bundle bundle = new Bundle();
        bundle.putString("tracking_id", "YOUR_TRACKING_ID");
        bundle.putString("feature", feature);
        bundle.putString("extra", extra);
        if (value != null) {
            bundle.putLong("value", value);
        }

        Intent intent = new Intent();
        intent.setAction("com.sec.android.diagmonagent.intent.USE_APP_FEATURE_SURVEY");
        intent.putExtras(bundle);
        // Setting the package limits delivery to receivers in the agent's package.
        intent.setPackage("com.sec.android.diagmonagent");
        context.sendBroadcastAsUser(intent, UserHandleCompat.ownerUser);
    }

    @SuppressLint("MissingPermission") //please ignore Lint error here
    private static void sendSurveyProviderIntent(Context context, String feature, String extra,
                                                 Long value) {
        // The fallback wraps the same fields in ContentValues under the "data" extra and adds a
        // fixed app id instead of a tracking id.
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_id", "com.samsung.android.hmt.vrsvc");
        contentValues.put("feature", feature);
        contentValues.put("extra", extra);
        if (value != null) {
            contentValues.put("value", value.longValue());
        }
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
        intent.putExtra("data", contentValues);
        intent.setPackage("com.samsung.android.providers.context");
        context.sendBroadcastAsUser(intent, UserHandleCompat.ownerUser);
    }

    /**
     * Applies the same twelve-hour window as logFeature, here to status records.
     */
    public static void logStatus(Context context, String feature, String extra, Long value) {
        final long minValue = -60 * 60 * 1000 * 12; //12 hours
        final long maxValue = 60 * 60 * 1000 * 12; //12 hours
        logStatusInRange(context, feature, extra, value, minValue, maxValue);
    }

    @SuppressLint("MissingPermission") //please ignore Lint error here
    public static void logStatusInRange(Context context, String feature, String extra, Long value, long minValue, long maxValue) {
        if (AppFeatureLogger.surveyModeEnabled) {
            if (value != null && (value > maxValue || value < minValue)) {
                Logger.error(context, "abnormal status log data"
                        + " feature=" + feature
                        + " extra=" + extra
                        + " value=" + value
                );
                return;
            }

            if ("robolectric".equals(Build.FINGERPRINT)
                    || Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug")) {
                Logger.verbose("insertStatusLog"
                        + " feature=" + feature
                        + " extra=" + extra
                        + "  value=" + value
                );
            }

            // The supported-agent path reuses the feature survey broadcast, so the agent gets
            // status and feature records through one action.
            if (isDiagAgentSupported(context)) {
                sendSurveyBroadcast(context, feature, extra, value);
            } else {
                sendStatusProviderIntent(context, feature, extra, value);
            }
        }
    }

    @SuppressLint("MissingPermission") //please ignore Lint error here
    private static void sendStatusProviderIntent(Context context, String feature, String extra, Long value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_id", "com.samsung.android.hmt.vrsvc");
        contentValues.put("feature", feature);
        contentValues.put("extra", extra);
        if (value != null) {
            contentValues.put("value", value.longValue());
        }
        Intent intent = new Intent();
        // On the fallback path, only this action separates a status record from a feature record.
        intent.setAction("com.samsung.android.providers.context.log.action.REPORT_APP_STATUS_SURVEY");
        intent.putExtra("data", contentValues);
        intent.setPackage("com.samsung.android.providers.context");
        context.sendBroadcastAsUser(intent, UserHandleCompat.ownerUser);
    }
}
