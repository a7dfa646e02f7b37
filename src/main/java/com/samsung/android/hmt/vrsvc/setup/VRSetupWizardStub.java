/*
 * Runs the welcome screen of the VR setup flow. If setup for the current platform mode is already
 * complete, onCreate hands off to the VR launcher at once; otherwise it shows the welcome layout
 * and waits for the next button. A tap hides the button behind a progress area and picks an action
 * from the network state: download immediately over Wi-Fi, or show a roaming, mobile-data or
 * no-network dialog. The VrPackageInstaller reports back through the InstallCallback methods,
 * where bit flags choose between installing, launching the setup wizard and showing an error. The
 * static forms at the end expose the private steps to the listener and receiver classes.
 */
package com.samsung.android.hmt.vrsvc.setup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.hmt.vrsvc.R;

import unnamed.CancelDialogListener;
import unnamed.ConfirmDialogListener;
import unnamed.CscFeatureHelper;
import unnamed.DeviceFeatures;
import unnamed.DismissDialogListener;
import unnamed.InstallCallback;
import unnamed.Logger;
import unnamed.OkDialogListener;
import unnamed.PackageAddedReceiver;
import unnamed.ProceedDialogListener;
import unnamed.SetupButtonListener;
import unnamed.SetupChecker;
import unnamed.ShowErrorRunnable;
import unnamed.SkipDialogListener;
import unnamed.VrHelper;
import unnamed.VrPackageInstaller;
import unnamed.VrSetupSettings;

public class VRSetupWizardStub extends Activity implements InstallCallback {

    private View layoutBlank;
    private TextView welcomeTitle;
    private TextView welcomeDescription;
    private ConstraintLayout nextButtonArea;
    private Context context;
    private VrPackageInstaller installer;
    private ConstraintLayout progressArea;
    private PackageAddedReceiver packageReceiver;
    private ConstraintLayout contentsLayout;
    private ImageView welcomeImage;
    
    /**
     * Set only through setUsingDataNetwork and passed to the setup wizard as the
     * is_using_data_network extra.
     */
    private boolean usingDataNetwork = false;

    /**
     * Taken from the device_type extra of the starting or latest intent, defaulting to 0, and
     * forwarded unchanged to the setup wizard.
     */
    private int deviceType = 0;

    @Override
    @TargetApi(Build.VERSION_CODES.N_MR1)
    protected void onCreate(Bundle message) {
        super.onCreate(message);
        Logger.debug("onCreate()");
        setContentView(R.layout.activity_welcome);
        context = this;
        // This activity serves as both the context and the InstallCallback, so download and
        // install results arrive in onDownloadSuccess and onInstallCompleted.
        installer = new VrPackageInstaller(this, this);

        Intent intent = getIntent();
        if (null != intent) {
            deviceType = intent.getIntExtra("device_type", 0);
        }

        // Views must be bound before the platform checks below, because the skipped branches write
        // to welcomeTitle.
        initViews();

        // Each platform mode has its own completed and skipped flags. A completed setup leaves
        // through launchVrLauncher and returns before the receiver is registered, so
        // packageReceiver can still be null in onDestroy.
        if (VrSetupSettings.isVrPlatformMode1(context)) {
            if (VrSetupSettings.isVrSetupCompleted(context)) {
                launchVrLauncher();
                return;
            } else if (VrSetupSettings.isVrSetupSkipped(context)) {
                // A previously skipped setup keeps the welcome layout but retitles it with the
                // update string.
                welcomeTitle.setText(R.string.update);
            }
        } else if (VrSetupSettings.isVrPlatformMode2(context)) {
            if (VrSetupSettings.isDaydreamSetupCompleted(context)) {
                launchVrLauncher();
                return;
            } else if (VrSetupSettings.isDaydreamSetupSkipped(context)) {
                welcomeTitle.setText(R.string.update);
            }
        } else {
            // With no known mode, the welcome screen is still shown and the receiver is still
            // registered.
            Logger.error("unknown platform!");
        }

        if (null == packageReceiver) {
            packageReceiver = new PackageAddedReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Package-added broadcasts carry a package: URI, so a filter without this data scheme
            // would never match them.
            filter.addDataScheme("package");
            registerReceiver(packageReceiver, filter);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug("onNewIntent()");
        super.onNewIntent(intent);
        if (null != intent) {
            // Only deviceType is refreshed; the platform checks in onCreate do not run again when
            // an existing instance is reused.
            deviceType = intent.getIntExtra("device_type", 0);
        }
    }
    
    private void initViews() {
        contentsLayout = (ConstraintLayout) findViewById(R.id.layout_contents);
        welcomeTitle = (TextView) findViewById(R.id.welcome_title);
        welcomeDescription = (TextView) findViewById(R.id.welcome_description);
        layoutBlank = findViewById(R.id.layout_blank);

        nextButtonArea = (ConstraintLayout) findViewById(R.id.next_btn_area);
        nextButtonArea.setOnClickListener(new SetupButtonListener(this));
        progressArea = (ConstraintLayout) findViewById(R.id.progress_area);
        welcomeImage = (ImageView) findViewById(R.id.welcome_screen_welcome_image);
        
        // The CSC feature flag swaps the welcome image, and the device check below swaps the
        // description text.
        if (CscFeatureHelper.getBoolean("CscFeature_Common_ReplaceSecBrandAsGalaxy")) {
            welcomeImage.setImageDrawable(getResources().getDrawable(R.drawable.vr_welcome_logo_jp, null));
        }

        if (DeviceFeatures.isVerizonN910V()) {
            TextView welcomeDesc = (TextView) findViewById(R.id.welcome_description);
            welcomeDesc.setText(R.string.welcome_description_vzw);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug("onKeyDown()");
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Logger.debug("onKeyDown():KeyEvent.KEYCODE_BACK");
            // Back closes the whole task, not just this activity, and then reports the key as
            // unhandled by returning false.
            finishAndRemoveTask();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("onPause()");
    }

    @Override
    protected void onDestroy() {
        Logger.debug("onDestroy()");
        // packageReceiver is null when onCreate returned early to launch the launcher; clearing it
        // after unregistering prevents a second unregister on the same field.
        if (null != installer) {
            installer.destroy();
        }
        if (null != packageReceiver) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
        super.onDestroy();
    }

    private void startInstallation() {
        // Test flags are synced first, ahead of every download this activity starts.
        SetupChecker.getInstance().syncTestFlags(this);
        installer.download();
    }

    /**
     * Exactly one of the next button and the progress area is visible at a time; disabling also
     * removes clickability and focus, so the hidden button cannot fire.
     */
    private void setNextButtonEnabled(boolean enabled) {
        if (enabled) {
            nextButtonArea.setClickable(true);
            nextButtonArea.setFocusable(true);
            nextButtonArea.setVisibility(View.VISIBLE);
            progressArea.setVisibility(View.GONE);
        } else {
            nextButtonArea.setClickable(false);
            nextButtonArea.setFocusable(false);
            nextButtonArea.setVisibility(View.GONE);
            progressArea.setVisibility(View.VISIBLE);
        }
    }

    private void launchSetupWizard() {
        try {
            Intent intent = new Intent();
            // Targets an explicit component in the setup wizard package; the extras hand over the
            // network choice and the device type.
            intent.setClassName("com.samsung.android.app.vrsetupwizard",
                    "com.samsung.android.app.vrsetupwizard.ui.VRSetupWizard");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("is_using_data_network", usingDataNetwork);
            intent.putExtra("device_type", deviceType);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.debug("Activity is not found.");
        } finally {
            // Runs whether the start succeeded or the activity was missing, so this path always
            // ends the task.
            finishAndRemoveTask();
        }
    }

    private void launchVrLauncher() {
        try {
            Intent intent = new Intent();
            // The implicit action is restricted to one package, so only a handler in that package
            // can receive it.
            intent.setPackage("com.samsung.android.app.vrsetupwizard");
            intent.setAction("com.samsung.intent.action.RUN_VR_LAUNCHER");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.debug("Activity is not found.");
        } finally {
            finishAndRemoveTask();
        }
    }

    private void showDialog(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.vrsetupwizard_style));
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(android.R.string.ok, new DismissDialogListener(this));
        // Not cancelable, so the OK button and its DismissDialogListener are the only way to close
        // it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void handleNextButtonClicked() {
        Logger.verbose("handleNextButtonClicked");
        // The button is hidden before the checks, so repeated taps cannot start a second flow
        // while a dialog or download is pending.
        setNextButtonEnabled(false);

        boolean networkAvailable = VrHelper.isNetworkConnected(this);
        boolean wifi = VrHelper.isWifiConnected(this);
        boolean mobile = VrHelper.isMobileConnected(this);
        boolean roaming = VrHelper.isRoaming(this);

        Logger.verbose("networkAvailable=" + networkAvailable + " wifi=" + wifi + " mobile="
                + mobile + " roaming=" + roaming);

        // Wi-Fi is checked first: with wifi and roaming both true, the download still starts at
        // once. Roaming matters only together with mobile. Any other connected case, including a
        // network that is neither Wi-Fi nor mobile, gets the mobile-data dialog.
        if (networkAvailable) {
            if (wifi) {
                startInstallation();
            } else if (mobile && roaming) {
                showRoamingDialog();
            } else {
                showUsingMobileNetworkDialog();
            }
        } else {
            showNoNetworkDialog();
        }
    }

    private void showNoNetworkDialog() {
        Logger.verbose("showNoNetworkDialog");
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.vrsetupwizard_style));
        dialog.setTitle(R.string.no_network_connection_title);
        String description = getString(R.string.no_network_connection_description);
        if (DeviceFeatures.isChinaSalesCode()) {
            // A plain text replace on the localized string; a translation that lacks the literal
            // "Wi-Fi" is left unchanged.
            description = description.replace("Wi-Fi", "WLAN");
        }
        dialog.setMessage(description);
        dialog.setPositiveButton(android.R.string.ok, new OkDialogListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showUsingMobileNetworkDialog() {
        Logger.verbose("showUsingMobileNetworkDialog");
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.vrsetupwizard_style));
        dialog.setTitle(R.string.connect_via_mobile_networks);
        // China sales codes get their own charges message; the title and buttons are the same in
        // both cases.
        if (DeviceFeatures.isChinaSalesCode()) {
            dialog.setMessage(getString(R.string.additional_charges_msg_chn));
        } else {
            dialog.setMessage(getString(R.string.additional_charges_msg));
        }
        dialog.setPositiveButton(android.R.string.ok, new SkipDialogListener(this));
        dialog.setNegativeButton(android.R.string.cancel, new ConfirmDialogListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showRoamingDialog() {
        Logger.verbose("showUsingMobileNetworkWithRoamingDialog");
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.vrsetupwizard_style));
        dialog.setTitle(R.string.connect_via_roaming_network);
        dialog.setMessage(getString(R.string.message_roaming_extra_charges));
        dialog.setPositiveButton(R.string.connect, new CancelDialogListener(this));
        dialog.setNegativeButton(android.R.string.cancel, new ProceedDialogListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showMessageResource(int resid) {
        // runOnUiThread lets installer callbacks show the message from any thread; when already on
        // the UI thread it runs at once.
        runOnUiThread(new ShowErrorRunnable(this, resid));
    }

    @Override
    public void onDownloadSuccess(int success, String err) {
        Logger.verbose("onDownloadSuccess success=" + success + " error=" + err);

        // Flags are tested in order and only the first match acts, so a value with both BIT_0 and
        // BIT_1 set only installs. BIT_12 and BIT_13 get the same network error as the final
        // fallback, which differs only in also logging an error.
        if ((success & VrPackageInstaller.BIT_0) != 0) {
            installer.install();
        } else if ((success & VrPackageInstaller.BIT_1) != 0) {
            // Launching the setup wizard also finishes this task.
            launchSetupWizard();
        } else if ((success & VrPackageInstaller.BIT_13) != 0
                || (success & VrPackageInstaller.BIT_12) != 0) {
            showMessageResource(R.string.network_error);
        } else {
            Logger.error("download error");
            showMessageResource(R.string.network_error);
        }
    }

    @Override
    public void onInstallCompleted(int installed, String err) {
        Logger.verbose("onInstallCompleted result=" + installed + " error=" + err);
        // On success this method only logs. On failure the install_failed message is shown through
        // the UI thread.
        if ((installed & VrPackageInstaller.BIT_8) != 0) { // installed
            Logger.verbose("success");
        } else {
            Logger.error(this, "installError=" + err);
            showMessageResource(R.string.install_failed);
        }
    }

    // Static forms for the listeners and receivers of package unnamed.
    public static void handleNextButtonClicked(VRSetupWizardStub stub) {
        // Each static form forwards to the matching private member of the stub it is given, so
        // classes in other packages can drive the flow.
        stub.handleNextButtonClicked();
    }

    public static void setNextButtonEnabled(VRSetupWizardStub stub, boolean enabled) {
        stub.setNextButtonEnabled(enabled);
    }

    public static void setUsingDataNetwork(VRSetupWizardStub stub, boolean using) {
        // Written directly and read only when launchSetupWizard builds its intent.
        stub.usingDataNetwork = using;
    }

    public static void startInstallation(VRSetupWizardStub stub) {
        stub.startInstallation();
    }

    public static void showDialog(VRSetupWizardStub stub, String title, String message) {
        stub.showDialog(title, message);
    }

    public static void launchSetupWizard(VRSetupWizardStub stub) {
        stub.launchSetupWizard();
    }
}
