/*
 * Moves settings out of the app's preferences into other settings stores whenever the schema
 * version goes up, and does it in the constructor rather than in any VR callback. The constructor
 * reads the stored version (0 when absent); if it is below 15 it runs migrate and then writes 15
 * back, so later constructions skip the work. migrate calls five steps in a fixed order, and
 * migrateAll runs six sub-steps of its own. Most blocks check a key, read it, write the value to
 * the new store and delete the old key. Some keys are renamed on the way, one int is rewritten as
 * a string, and several keys are deleted outright.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public class PrefMigration extends VrEventReceiver {
    private final Context context;
    /**
     * Target schema version. Raising it above the stored value makes the next construction run
     * every step again, and the hasPref/hasKey guards turn already-moved keys into no-ops.
     */
    private static final int pref_version = 15;

    public PrefMigration(Context context) {
        this.context = context;
        // A missing key reads as 0, so a fresh install or first upgrade runs the full migration; a
        // stored 14 is below 15 and migrates, while a stored 15 skips.
        int version = PrefsHelper.getIntPref(this.context, "pref_version", 0);
        Logger.verbose("Pref version=" + String.valueOf(version));
        if (version < pref_version) {
            migrate(version, pref_version);
            Logger.verbose("Pref migration complete! from " + version + " to " + pref_version);
            // Written only after migrate returns. If a step throws, the version keeps its old
            // value and the whole migration reruns next time, where keys already moved and removed
            // are skipped by their guards.
            PrefsHelper.putIntPref(this.context, "pref_version", pref_version);
        }
    }

    /**
     * Both versions are only logged and compared; no step depends on the specific numbers, so
     * every upgrade path runs the same full set of steps.
     */
    private void migrate(int oldVersion, int newVersion) {
        Logger.verbose("old=" + oldVersion + " new=" + newVersion);
        if (oldVersion < newVersion) {
            migrateAll();
            migrateDockAndScenario();
            removeFlagKeys();
            migrateScenarioAndTutorial();
            migrateLastSdk();
        }
    }

    /**
     * Moves the last recorded SDK level from a platform global setting into VrSettings under the
     * shorter name last_sdk_int.
     */
    private void migrateLastSdk() {
        // -1 doubles as the absent marker, so a stored -1 is treated like a missing key and
        // nothing is copied.
        int i = Settings.Global.getInt(this.context.getContentResolver(), "vr_last_sdk_int", -1);
        if (i != -1) {
            // The global is reset to -1 rather than deleted, so later runs see it as absent;
            // writing Settings.Global needs the WRITE_SECURE_SETTINGS permission.
            Settings.Global.putInt(this.context.getContentResolver(), "vr_last_sdk_int", -1);
            VrSettings.setInt(this.context.getContentResolver(), "last_sdk_int", i);
        }
    }

    /**
     * Removes one key and relocates two into PublicSettings; scenario_complete is just a reused
     * temporary for two unrelated booleans.
     */
    private void migrateScenarioAndTutorial() {
        boolean scenario_complete;
        // default_scenario is dropped from PublicSettings without a copy; the prefs copy of the
        // same name goes to GlobalSettings earlier, in migrateDockAndScenario.
        if (PublicSettings.hasKey(this.context.getContentResolver(), "default_scenario")) {
            PublicSettings.remove(this.context.getContentResolver(), "default_scenario");
        }
        // feature_dynamic_resolution moves from VrSettings to PublicSettings with its value kept,
        // and tutorial_completed below moves from the app preferences to PublicSettings the same
        // way.
        if (VrSettings.hasKey(this.context.getContentResolver(), "feature_dynamic_resolution")){
            scenario_complete = VrSettings.getBoolean(this.context.getContentResolver(),"feature_dynamic_resolution", false);
            PublicSettings.putBoolean(this.context.getContentResolver(), "feature_dynamic_resolution",scenario_complete);
            VrSettings.deleteKey(this.context.getContentResolver(),"feature_dynamic_resolution");
        }
        if (PrefsHelper.hasPref(this.context, "tutorial_completed")) {
            scenario_complete = PrefsHelper.getBooleanPref(this.context, "tutorial_completed", false);
            PublicSettings.putBoolean(this.context.getContentResolver(), "tutorial_completed", scenario_complete);
            PrefsHelper.removePref(this.context, "tutorial_completed");
        }
    }

    /**
     * Deletes six one-shot flag prefs without copying them anywhere; each removal is guarded, so
     * an absent key costs only the lookup.
     */
    private void removeFlagKeys() {
        if (PrefsHelper.hasPref(this.context, "accessbility_guide_displayed")) {
            PrefsHelper.removePref(this.context, "accessbility_guide_displayed");
        }
        if (PrefsHelper.hasPref(this.context, "default_launcher")) {
            PrefsHelper.removePref(this.context, "default_launcher");
        }
        if (PrefsHelper.hasPref(this.context, "usb_first_mount")) {
            PrefsHelper.removePref(this.context, "usb_first_mount");
        }
        if (PrefsHelper.hasPref(this.context, "ta_first_mount")) {
            PrefsHelper.removePref(this.context, "ta_first_mount");
        }
        if (PrefsHelper.hasPref(this.context, "pref_first_mount")) {
            PrefsHelper.removePref(this.context, "pref_first_mount");
        }
        if (PrefsHelper.hasPref(this.context, "first_launch")) {
            PrefsHelper.removePref(this.context, "first_launch");
        }
    }

    /**
     * Moves dock, mount and default-scenario state from prefs into GlobalSettings, then drops two
     * test-server keys from GlobalSettings; removeObsoleteKeys deletes the same two names from
     * VrSettings.
     */
    private void migrateDockAndScenario() {
        if (PrefsHelper.hasPref(this.context, "hmt_dock")){
            // Read, write, then remove: the old key is deleted only after the new store holds the
            // value, so an exception midway leaves it in place for the rerun.
            boolean value = PrefsHelper.getBooleanPref(this.context, "hmt_dock", false);
            GlobalSettings.putBoolean(this.context.getContentResolver(), "hmt_dock", value);
            PrefsHelper.removePref(this.context, "hmt_dock");
        }

        if (PrefsHelper.hasPref(this.context, "hmt_mount")){
            boolean value = PrefsHelper.getBooleanPref(this.context, "hmt_mount", false);
            GlobalSettings.putBoolean(this.context.getContentResolver(), "hmt_mount", value);
            PrefsHelper.removePref(this.context, "hmt_mount");
        }

        if (PrefsHelper.hasPref(this.context, "default_scenario")){
            // default_scenario is an int. Integer.MIN_VALUE is only the fallback passed to the
            // read and would be copied as is if returned.
            int value = PrefsHelper.getIntPref(this.context, "default_scenario", Integer.MIN_VALUE);
            GlobalSettings.putInt(this.context.getContentResolver(), "default_scenario", value);
            PrefsHelper.removePref(this.context, "default_scenario");
        }

        if (GlobalSettings.hasKey(this.context.getContentResolver(), "vr_test_server_oculus_integ")){
            GlobalSettings.remove(this.context.getContentResolver(), "vr_test_server_oculus_integ");
        }

        if (GlobalSettings.hasKey(this.context.getContentResolver(), "vr_test_server_oculus_staging")){
            GlobalSettings.remove(this.context.getContentResolver(), "vr_test_server_oculus_staging");
        }
    }

    /**
     * Groups the type-specific moves. removeObsoleteKeys must stay last because it deletes
     * VrSettings keys that migrateTimestamps has just written.
     */
    private void migrateAll() {
        migrateTimestamps();
        migrateIntSettings();
        migrateBooleanSettings();
        migrateStringSettings();
        migrateFeatureFlags();
        // For example, a pref dock_life=1000 is copied to VrSettings and removed from prefs by
        // migrateTimestamps, then deleted from VrSettings here, so after migration neither store
        // holds it; mount_life and mount_life_total go the same way.
        removeObsoleteKeys();
    }

    /**
     * Moves eight long values into VrSettings under unchanged names, with Long.MIN_VALUE as the
     * fallback passed to each read.
     */
    private void migrateTimestamps() {
        if (PrefsHelper.hasPref(this.context, "dock_life")) {
            long value = PrefsHelper.getLongPref(this.context, "dock_life", Long.MIN_VALUE);
            VrSettings.setLong(this.context.getContentResolver(), "dock_life", value);
            PrefsHelper.removePref(this.context, "dock_life");
        }

        if (PrefsHelper.hasPref(this.context, "mount_life")) {
            long value = PrefsHelper.getLongPref(this.context, "mount_life", Long.MIN_VALUE);
            VrSettings.setLong(this.context.getContentResolver(), "mount_life", value);
            PrefsHelper.removePref(this.context, "mount_life");
        }

        if (PrefsHelper.hasPref(this.context, "app_life")) {
            long value = PrefsHelper.getLongPref(this.context, "app_life", Long.MIN_VALUE);
            VrSettings.setLong(this.context.getContentResolver(), "app_life", value);
            PrefsHelper.removePref(this.context, "app_life");
        }

        if (PrefsHelper.hasPref(this.context, "activity_life")) {
            long value = PrefsHelper.getLongPref(this.context, "activity_life", Long.MIN_VALUE);
            VrSettings.setLong(this.context.getContentResolver(), "activity_life", value);
            PrefsHelper.removePref(this.context, "activity_life");
        }

        if (PrefsHelper.hasPref(this.context, "mount_life_total")) {
            long value = PrefsHelper.getLongPref(this.context, "mount_life_total", Long.MIN_VALUE);
            VrSettings.setLong(this.context.getContentResolver(), "mount_life_total", value);
            PrefsHelper.removePref(this.context, "mount_life_total");
        }

        if (PrefsHelper.hasPref(this.context, "active_user_time")) {
            long value = PrefsHelper.getLongPref(this.context, "active_user_time", Long.MIN_VALUE);
            VrSettings.setLong(this.context.getContentResolver(), "active_user_time", value);
            PrefsHelper.removePref(this.context, "active_user_time");
        }

        if (PrefsHelper.hasPref(this.context, "active_user_time_sent")) {
            long value = PrefsHelper.getLongPref(this.context, "active_user_time_sent", Long.MIN_VALUE);
            VrSettings.setLong(this.context.getContentResolver(), "active_user_time_sent", value);
            PrefsHelper.removePref(this.context, "active_user_time_sent");
        }

        if (PrefsHelper.hasPref(this.context, "last_update_check")) {
            long value = PrefsHelper.getLongPref(this.context, "last_update_check", Long.MIN_VALUE);
            VrSettings.setLong(this.context.getContentResolver(), "last_update_check", value);
            PrefsHelper.removePref(this.context, "last_update_check");
        }
    }

    /**
     * Moves int prefs into VrSettings. Names stay the same except for the two
     * recoverable_settings_ keys, which lose their settings_ segment.
     */
    private void migrateIntSettings() {

        if (PrefsHelper.hasPref(this.context, "first_battery_level")){
            int value = PrefsHelper.getIntPref(this.context, "first_battery_level", Integer.MIN_VALUE);
            VrSettings.setInt(this.context.getContentResolver(), "first_battery_level", value);
            PrefsHelper.removePref(this.context, "first_battery_level");
        }

        if (PrefsHelper.hasPref(this.context, "current_battery_level")){
            int value = PrefsHelper.getIntPref(this.context, "current_battery_level", Integer.MIN_VALUE);
            VrSettings.setInt(this.context.getContentResolver(), "current_battery_level", value);
            PrefsHelper.removePref(this.context, "current_battery_level");
        }

        if (PrefsHelper.hasPref(this.context, "vr_api_version")) {
            int value = PrefsHelper.getIntPref(this.context, "vr_api_version", Integer.MIN_VALUE);
            VrSettings.setInt(this.context.getContentResolver(),"vr_api_version",value);
            PrefsHelper.removePref(this.context, "vr_api_version");
        }

        // Renamed on the way: recoverable_settings_accessibility_enabled becomes
        // recoverable_accessibility_enabled, and the lock-timeout key below is shortened the same
        // way.
        if (PrefsHelper.hasPref(this.context, "recoverable_settings_accessibility_enabled")) {
            int value = PrefsHelper.getIntPref(this.context, "recoverable_settings_accessibility_enabled", Integer.MIN_VALUE);
            VrSettings.setInt(this.context.getContentResolver(), "recoverable_accessibility_enabled", value);
            PrefsHelper.removePref(this.context, "recoverable_settings_accessibility_enabled");
        }

        if (PrefsHelper.hasPref(this.context, "recoverable_settings_lock_screen_lock_after_timeout")) {
            int value = PrefsHelper.getIntPref(this.context, "recoverable_settings_lock_screen_lock_after_timeout", Integer.MIN_VALUE);
            VrSettings.setInt(this.context.getContentResolver(), "recoverable_lock_screen_lock_after_timeout", value);
            PrefsHelper.removePref(this.context, "recoverable_settings_lock_screen_lock_after_timeout");
        }

        if (PrefsHelper.hasPref(this.context, "system_volume")) {
            int value = PrefsHelper.getIntPref(this.context, "system_volume", Integer.MIN_VALUE);
            VrSettings.setInt(this.context.getContentResolver(), "system_volume", value);
            PrefsHelper.removePref(this.context, "system_volume");
        }

        // last_mcc is read as an int but stored as a string, so 310 becomes "310" and a MIN_VALUE
        // fallback would be stored as "-2147483648".
        if (PrefsHelper.hasPref(this.context, "last_mcc")) {
            int value = PrefsHelper.getIntPref(this.context, "last_mcc", Integer.MIN_VALUE);
            VrSettings.setString(this.context.getContentResolver(), "last_mcc", String.valueOf(value));
            PrefsHelper.removePref(this.context, "last_mcc");
        }

        if (PrefsHelper.hasPref(this.context, "retail_number")) {
            int value = PrefsHelper.getIntPref(this.context, "retail_number", Integer.MIN_VALUE);
            VrSettings.setInt(this.context.getContentResolver(), "retail_number", value);
            PrefsHelper.removePref(this.context, "retail_number");
        }

        if (PrefsHelper.hasPref(this.context, "hmt_brightness")) {
            int value = PrefsHelper.getIntPref(this.context, "hmt_brightness", Integer.MIN_VALUE);
            VrSettings.setInt(this.context.getContentResolver(), "hmt_brightness", value);
            PrefsHelper.removePref(this.context, "hmt_brightness");
        }

        if (PrefsHelper.hasPref(this.context, "boot_complete")) {
            int value = PrefsHelper.getIntPref(this.context, "boot_complete", Integer.MIN_VALUE);
            VrSettings.setInt(this.context.getContentResolver(), "boot_complete", value);
            PrefsHelper.removePref(this.context, "boot_complete");
        }

    }

    /**
     * Moves three boolean prefs into VrSettings, with false as the read fallback.
     */
    private void migrateBooleanSettings() {
        if (PrefsHelper.hasPref(this.context, "keyguard_disable")){
            boolean value = PrefsHelper.getBooleanPref(this.context, "keyguard_disable", false);
            // Renamed: keyguard_disable is stored as keyguard_disabled.
            VrSettings.setBoolean(this.context.getContentResolver(), "keyguard_disabled", value);
            PrefsHelper.removePref(this.context, "keyguard_disable");
        }

        if (PrefsHelper.hasPref(this.context, "developer_check")){
            boolean value = PrefsHelper.getBooleanPref(this.context, "developer_check", false);
            VrSettings.setBoolean(this.context.getContentResolver(), "developer_check", value);
            PrefsHelper.removePref(this.context, "developer_check");
        }

        if (PrefsHelper.hasPref(this.context, "ta_connected")){
            boolean value = PrefsHelper.getBooleanPref(this.context, "ta_connected", false);
            VrSettings.setBoolean(this.context.getContentResolver(), "ta_connected", value);
            PrefsHelper.removePref(this.context, "ta_connected");
        }

    }

    /**
     * Moves seven string prefs into VrSettings. The marker unknown_migration is the read fallback
     * and would be copied verbatim if returned.
     */
    private void migrateStringSettings() {

        if (PrefsHelper.hasPref(this.context, "android_version")){
            String value = PrefsHelper.getStringPref(this.context, "android_version", "unknown_migration");
            VrSettings.setString(this.context.getContentResolver(), "android_version", value);
            PrefsHelper.removePref(this.context, "android_version");
        }

        if (PrefsHelper.hasPref(this.context, "vr_service_version")){
            String value = PrefsHelper.getStringPref(this.context, "vr_service_version", "unknown_migration");
            VrSettings.setString(this.context.getContentResolver(), "vr_service_version", value);
            PrefsHelper.removePref(this.context, "vr_service_version");
        }

        // Renamed: the recoverable_settings_ prefix shortens to recoverable_ in VrSettings.
        if (PrefsHelper.hasPref(this.context, "recoverable_settings_enabled_accessibility_services")) {
            String value = PrefsHelper.getStringPref(this.context, "recoverable_settings_enabled_accessibility_services", "unknown_migration");
            VrSettings.setString(this.context.getContentResolver(), "recoverable_enabled_accessibility_services", value);
            PrefsHelper.removePref(this.context, "recoverable_settings_enabled_accessibility_services");
        }

        if (PrefsHelper.hasPref(this.context, "vr_serial_consistent")){
            String value = PrefsHelper.getStringPref(this.context, "vr_serial_consistent", "unknown_migration");
            VrSettings.setString(this.context.getContentResolver(), "vr_serial_consistent", value);
            PrefsHelper.removePref(this.context, "vr_serial_consistent");
        }

        if (PrefsHelper.hasPref(this.context, "vr_uuid")){
            String value = PrefsHelper.getStringPref(this.context, "vr_uuid", "unknown_migration");
            VrSettings.setString(this.context.getContentResolver(), "vr_uuid", value);
            PrefsHelper.removePref(this.context, "vr_uuid");
        }

        if (PrefsHelper.hasPref(this.context, "vr_serial")){
            String value = PrefsHelper.getStringPref(this.context, "vr_serial", "unknown_migration");
            VrSettings.setString(this.context.getContentResolver(), "vr_serial", value);
            PrefsHelper.removePref(this.context, "vr_serial");
        }

        if (PrefsHelper.hasPref(this.context, "uuid")){
            String value = PrefsHelper.getStringPref(this.context, "uuid", "unknown_migration");
            VrSettings.setString(this.context.getContentResolver(), "uuid", value);
            PrefsHelper.removePref(this.context, "uuid");
        }
    }

    /**
     * Deletes leftovers that have no replacement, first four app prefs and then ten VrSettings
     * keys, and copies nothing.
     */
    private void removeObsoleteKeys() {
        if (PrefsHelper.hasPref(this.context, "device_model_sent")){
            PrefsHelper.removePref(this.context, "device_model_sent");
        }

        if (PrefsHelper.hasPref(this.context, "device_model")){
            PrefsHelper.removePref(this.context, "device_model");
        }

        if (PrefsHelper.hasPref(this.context, "default_home")){
            PrefsHelper.removePref(this.context, "default_home");
        }

        if (PrefsHelper.hasPref(this.context, "simulate_vr_connect")){
            PrefsHelper.removePref(this.context, "simulate_vr_connect");
        }

        if (VrSettings.hasKey(this.context.getContentResolver(), "hmt_device_model")){
            VrSettings.deleteKey(this.context.getContentResolver(), "hmt_device_model");
        }

        if (VrSettings.hasKey(this.context.getContentResolver(), "simulate_vr_connect")){
            VrSettings.deleteKey(this.context.getContentResolver(), "simulate_vr_connect");
        }

        if (VrSettings.hasKey(this.context.getContentResolver(), "hme_device_model_sent")){
            VrSettings.deleteKey(this.context.getContentResolver(), "hme_device_model_sent");
        }

        if (VrSettings.hasKey(this.context.getContentResolver(), "vr_test_server_oculus_integ")){
            VrSettings.deleteKey(this.context.getContentResolver(), "vr_test_server_oculus_integ");
        }

        if (VrSettings.hasKey(this.context.getContentResolver(), "vr_test_server_oculus_staging")){
            VrSettings.deleteKey(this.context.getContentResolver(), "vr_test_server_oculus_staging");
        }

        if (VrSettings.hasKey(this.context.getContentResolver(), "default_home")){
            VrSettings.deleteKey(this.context.getContentResolver(), "default_home");
        }

        // Each "___" in the literal is replaced by "_", so the key checked and deleted is
        // package_verifier_enabled; both calls build the same string.
        if (VrSettings.hasKey(this.context.getContentResolver(), "package___verifier___enabled".replaceAll("___", "_"))){
            VrSettings.deleteKey(this.context.getContentResolver(), "package___verifier___enabled".replaceAll("___", "_"));
        }

        // These three VrSettings keys were written moments earlier by migrateTimestamps, so
        // deleting them here discards the migrated values.
        if (VrSettings.hasKey(this.context.getContentResolver(), "dock_life")){
            VrSettings.deleteKey(this.context.getContentResolver(), "dock_life");
        }

        if (VrSettings.hasKey(this.context.getContentResolver(), "mount_life")){
            VrSettings.deleteKey(this.context.getContentResolver(), "mount_life");
        }

        if (VrSettings.hasKey(this.context.getContentResolver(), "mount_life_total")){
            VrSettings.deleteKey(this.context.getContentResolver(), "mount_life_total");
        }
    }

    /**
     * Moves eleven feature-switch booleans into VrSettings under the same names. The read fallback
     * is true for eight flags and false for the force-stop, killuid and setup-wizard ones.
     */
    private void migrateFeatureFlags() {

        if (PrefsHelper.hasPref(this.context, "feature_copy_distortion_file")) {
            boolean value = PrefsHelper.getBooleanPref(this.context, "feature_copy_distortion_file", true);
            VrSettings.setBoolean(this.context.getContentResolver(), "feature_copy_distortion_file", value);
            PrefsHelper.removePref(this.context, "feature_copy_distortion_file");
        }

        if (PrefsHelper.hasPref(this.context, "feature_use_kill_background_process_method")) {
            boolean value = PrefsHelper.getBooleanPref(this.context, "feature_use_kill_background_process_method", true);
            VrSettings.setBoolean(this.context.getContentResolver(), "feature_use_kill_background_process_method", value);
            PrefsHelper.removePref(this.context, "feature_use_kill_background_process_method");
        }

        if (PrefsHelper.hasPref(this.context, "feature_use_kill_application_process_method")) {
            boolean value = PrefsHelper.getBooleanPref(this.context, "feature_use_kill_application_process_method", true);
            VrSettings.setBoolean(this.context.getContentResolver(), "feature_use_kill_application_process_method", value);
            PrefsHelper.removePref(this.context, "feature_use_kill_application_process_method");
        }

        if (PrefsHelper.hasPref(this.context, "feature_use_remove_task_method")) {
            boolean value = PrefsHelper.getBooleanPref(this.context, "feature_use_remove_task_method", true);
            VrSettings.setBoolean(this.context.getContentResolver(), "feature_use_remove_task_method", value);
            PrefsHelper.removePref(this.context, "feature_use_remove_task_method");
        }

        if (PrefsHelper.hasPref(this.context, "feature_use_kill_force_stop_package_method")) {
            boolean value = PrefsHelper.getBooleanPref(this.context, "feature_use_kill_force_stop_package_method", false);
            VrSettings.setBoolean(this.context.getContentResolver(), "feature_use_kill_force_stop_package_method", value);
            PrefsHelper.removePref(this.context, "feature_use_kill_force_stop_package_method");
        }

        if (PrefsHelper.hasPref(this.context, "feature_use_killuid_method")) {
            boolean value = PrefsHelper.getBooleanPref(this.context, "feature_use_killuid_method", false);
            VrSettings.setBoolean(this.context.getContentResolver(), "feature_use_killuid_method", value);
            PrefsHelper.removePref(this.context, "feature_use_killuid_method");
        }

        if (PrefsHelper.hasPref(this.context, "feature_update_inflight_config")) {
            boolean value = PrefsHelper.getBooleanPref(this.context, "feature_update_inflight_config", true);
            VrSettings.setBoolean(this.context.getContentResolver(), "feature_update_inflight_config", value);
            PrefsHelper.removePref(this.context, "feature_update_inflight_config");
        }

        if (PrefsHelper.hasPref(this.context, "feature_update_adreno_config")) {
            boolean value = PrefsHelper.getBooleanPref(this.context, "feature_update_adreno_config", true);
            VrSettings.setBoolean(this.context.getContentResolver(), "feature_update_adreno_config", value);
            PrefsHelper.removePref(this.context, "feature_update_adreno_config");
        }

        if (PrefsHelper.hasPref(this.context, "feature_use_mono_background")) {
            boolean value = PrefsHelper.getBooleanPref(this.context, "feature_use_mono_background", true);
            VrSettings.setBoolean(this.context.getContentResolver(), "feature_use_mono_background", value);
            PrefsHelper.removePref(this.context, "feature_use_mono_background");
        }

        if (PrefsHelper.hasPref(this.context, "feature_use_mono_foreground")) {
            boolean value = PrefsHelper.getBooleanPref(this.context, "feature_use_mono_foreground", true);
            VrSettings.setBoolean(this.context.getContentResolver(), "feature_use_mono_foreground", value);
            PrefsHelper.removePref(this.context, "feature_use_mono_foreground");
        }

        if (PrefsHelper.hasPref(this.context, "setupwizard_skip_update_check")) {
            boolean value = PrefsHelper.getBooleanPref(this.context, "setupwizard_skip_update_check", false);
            VrSettings.setBoolean(this.context.getContentResolver(), "setupwizard_skip_update_check", value);
            PrefsHelper.removePref(this.context, "setupwizard_skip_update_check");
        }
    }
}
