/*
 * Restricts overlay windows while docked. After dock it turns on the VR manager's overlay
 * restriction and sets overlay-related app ops to MODE_IGNORED, for uid 1001 and for each listed
 * package. Before undock and on recovery it reverts them to MODE_DEFAULT. All three paths are
 * gated by feature_overlay_restriction, which defaults to on. When the current user isn't user 0,
 * user 0 is handled too, and the docking user id is saved as last_user_id so recovery can also
 * reset that user.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;

@TargetApi(24)
public class OverlayRestrictionPolicy extends VrEventReceiver {

    private Context context;
    private final AppOpsManager appOps;

    /**
     * Each package here gets its toast, system-alert and internal-window ops switched per user. A
     * package not installed for that user is skipped with a log line.
     */
    private final String[] overlayExemptPackages = new String[] {
            "com.android.systemui",
            "com.android.server.telecom",
            "com.android.phone",
            "android",
            "com.samsung.android.bixby.agent",
            "com.samsung.android.messaging",
            "com.samsung.android.game.gametools",
            "com.samsung.android.app.cocktailbarservice",
            "com.samsung.android.service.peoplestripe",
            "com.sec.android.app.launcher",
            "com.skt.prod.phone",
            "com.google.android.googlequicksearchbox",
            "com.samsung.android.app.assistantmenu",
            "com.samsung.android.app.aodservice",
            "com.kddi.android.evc",
            "com.sec.android.desktopmode.uiservice",
            "com.samsung.android.service.aircommand",
            "com.samsung.android.service.airviewdictionary",
            "com.samsung.android.app.notes",
            "com.samsung.android.video",
            "com.samsung.galaxybetaservice",
            "com.samsung.android.app.spage",
            "com.samsung.android.incallui",
            "com.bst.airmessage",
    };

    public OverlayRestrictionPolicy(Context context) {
        this.context = context;
        this.appOps = (AppOpsManager)this.context.getSystemService(Context.APP_OPS_SERVICE);
    }

    @Override
    public void onPostDock(int dockType) {
        if (VrSettings.getBoolean(context.getContentResolver(), "feature_overlay_restriction", true)) {
            final int currentUserId = UserHandleCompat.myUserId();
            applyOverlayPolicy(true, currentUserId);

            // For a secondary user, such as user 10, the policy is applied to user 10 and then to
            // user 0, and 10 is saved as last_user_id.
            if (currentUserId != 0) {
                VrSettings.setInt(context.getContentResolver(), "last_user_id", currentUserId);
                applyOverlayPolicy(true, 0);
            }
        }
    }

    @Override
    public void onPreUnDock(int dockType) {
        if (VrSettings.getBoolean(context.getContentResolver(), "feature_overlay_restriction", true)) {
            final int currentUserId = UserHandleCompat.myUserId();
            applyOverlayPolicy(false, currentUserId);

            if (currentUserId != 0) {
                // The key is deleted only after both users are reverted, mirroring the save in
                // onPostDock.
                applyOverlayPolicy(false, 0);
                VrSettings.deleteKey(context.getContentResolver(), "last_user_id");
            }
        }
    }

    @Override
    public void onRecovery() {
        if (VrSettings.getBoolean(context.getContentResolver(), "feature_overlay_restriction", true)) {
            final int currentUserId = UserHandleCompat.myUserId();
            // Reverts run unconditionally, whether or not undock already reverted them.
            applyOverlayPolicy(false, currentUserId);
            if (currentUserId != 0) {
                applyOverlayPolicy(false, 0);
            }

            // also reset the user that was active when docking
            if (VrSettings.hasKey(context.getContentResolver(), "last_user_id")) {
                // If the saved id equals the current user or 0, that user is simply reverted a
                // second time.
                int lastUserId = VrSettings.getInt(context.getContentResolver(), "last_user_id", 0);
                Logger.verbose(context, "LAST_USER_ID=" + lastUserId + " exsit!");
                applyOverlayPolicy(false, lastUserId);
                VrSettings.deleteKey(context.getContentResolver(), "last_user_id");
            }
        }
    }

    @TargetApi(24)
    private void applyOverlayPolicy(boolean gearvr, int userId) {
        Logger.verbose(context, "apply overlay policy for gear vr enabled=" + gearvr + " userId=" + userId);

        // Two package names are passed to the VR manager service as a list, along with the on/off
        // flag and the user id.
        GearVrManagerLocal.setOverlayRestriction(context.getSystemService(VrManagerHelper.vrManagerServiceName), gearvr, new String[]{"com.samsung.android.hmt.vrsvc", "com.google.vr.vrcore"}, userId);

        // overlay window ops of the listed apps are ignored while in VR
        if (gearvr) {
            // Uid 1001 gets a per-uid mode through setUidMode, while the listed packages get
            // per-package modes below.
            setGlobalOpsMode(1001, AppOpsManager.MODE_IGNORED);
            for (String packageName : overlayExemptPackages) {
                setPackageOpsMode(packageName, AppOpsManager.MODE_IGNORED, userId);
            }
        } else {
            setGlobalOpsMode(1001, AppOpsManager.MODE_DEFAULT);
            for (String packageName : overlayExemptPackages) {
                setPackageOpsMode(packageName, AppOpsManager.MODE_DEFAULT, userId);
            }
        }
    }

    @TargetApi(23)
    private void setGlobalOpsMode(int uid, int mode) {
        final AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        AppOpsCompat.setUidMode(appOps, AppOpsCompat.opSystemAlertWindow, uid, mode);
        AppOpsCompat.setUidMode(appOps, AppOpsCompat.opToastWindow, uid, mode);
        // An op code of -1 is skipped; the toast and system-alert ops are always set.
        if (AppOpsCompat.opSystemInternalWindow != -1) {
            AppOpsCompat.setUidMode(appOps, AppOpsCompat.opSystemInternalWindow, uid, mode);
        }
    }

    @TargetApi(24)
    private void setPackageOpsMode(String packageName, int mode, int userId) {
        try {
            final AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
            // The package's uid is resolved for the given user, so the same package under user 0
            // and user 10 gets separate mode entries. A missing package throws
            // NameNotFoundException, which is caught below.
            final int uid = PackageManagerCompat.getPackageUidAsUser(context.getPackageManager(), packageName, userId);
            Logger.verbose("uid=" + uid + " packageName=" + packageName + " mode=" + mode);
            AppOpsCompat.setMode(appOps, AppOpsCompat.opToastWindow, uid, packageName, mode);
            AppOpsCompat.setMode(appOps, AppOpsCompat.opSystemAlertWindow, uid, packageName, mode);
            if (AppOpsCompat.opSystemInternalWindow != -1) {
                AppOpsCompat.setMode(appOps, AppOpsCompat.opSystemInternalWindow, uid, packageName, mode);
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.info(packageName + " not found!");
        }
    }
}
