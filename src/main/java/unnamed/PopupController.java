/*
 * Drives every VR popup drawn in a stereo overlay window. Public show and close methods run on the
 * caller's thread, apply the do-not-disturb rule where needed and post a task to the shared
 * handler. Those tasks create, reuse or close the popups held in this object's fields. The stereo
 * view is inflated in the constructor and again on an orientation change, and addStereoViewWindow
 * attaches it to the window manager, so popups become visible only after both steps. Focus changes
 * swap the window flags, start or stop the input client and fade the dimmed background.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.service.vr.IVrManager;
import android.support.annotation.ColorRes;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.hmt.vrsvc.R;
import com.samsung.android.hmt.vrsvc.view.StereoView;

import java.util.LinkedList;

public class PopupController {

    /**
     * These popups are created by the posted tasks and then reused, and a null field means the
     * next show builds a new one; taPopup and appDemoPopup are also added to activePopups by their
     * tasks.
     */
    AnimatedPopup callPopup;
    DialogPopup taPopup = null;
    DialogPopup appDemoPopup = null;
    DialogPopup dialogPopup = null;
    /**
     * closeAllPopups closes every entry in this list and then clears it.
     */
    LinkedList<BasePopup> activePopups = new LinkedList<>();
    // stereo popup view
    Context context;
    StereoView stereoView;
    View stereoBaseView;
    /**
     * Fallback contact photo, decoded by CallPopupTask on first use and cached here.
     */
    Bitmap defaultPhoto;

    /**
     * Holds the background fade that is currently running; a new fade cancels it before starting.
     */
    public ValueAnimator colorAnimator;
    /**
     * Tracks whether stereoBaseView is currently added to the window manager, which makes a
     * repeated add or remove only log.
     */
    boolean stereoAttached = false;
    private WindowManager windowManager;
    /**
     * These hold the display size and orientation from the last updateOrientation call. Because
     * lastOrientation starts at -1, the first call rebuilds the view unless it passes -1 with an
     * unchanged size.
     */
    private int screenWidth;
    private int screenHeight;
    private int lastOrientation = -1;
    ToastPopup toastPopup;
    ToastPopup generalPopup;
    private int flagBit1 = 1;
    private int flagBit2 = 2;
    private int flagBit4 = 4;
    private int flagBit8 = 8;
    private final Handler handler;
    public boolean needFocus = false;
    public boolean screenOn = true;
    /**
     * Holds the visibility last requested by showStereoView or hideStereoView; addStereoViewWindow
     * uses it to pick the initial visibility.
     */
    private boolean stereoShown;
    /**
     * Read once at construction; while it is true, isDoNotDisturb2 always returns true.
     */
    private boolean isDemoDevice;
    private VrInputClient inputClient;
    private IVrManager vrManager;

    public PopupController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        // The display size is captured now so that updateOrientation can detect a later change.
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        // asInterface returns null when the service lookup yields no binder, and isDoNotDisturb2
        // checks for that.
        vrManager = IVrManager.Stub.asInterface(ServiceManagerCompat.getService(Context.VR_SERVICE));
        isDemoDevice = VrModeChecker.isDemoMode();
        initInputClient();
        // The view is inflated but not attached here; addStereoViewWindow adds it as a window
        // later.
        inflateStereoView();
    }

    /**
     * Creates the input client by class name through the factory and registers a listener bound to
     * this controller; updateFocus starts and stops it later.
     */
    private void initInputClient() {
        inputClient = new VrInputClientFactory()
                .createClient("com.samsung.android.hmt.vrsvc.input.GearVrInputClient", context);
        inputClient.handleInput(new GearVrInputListener(this));
    }

    /**
     * Makes a new view and replace to mBaseView. This should be called at init and when orientation
     * changed.
     */
    public void inflateStereoView() {
        // The layout is inflated with no parent, and the old view is not detached here, which is
        // why updateOrientation removes the window before calling this.
        stereoBaseView = LayoutInflater.from(context).inflate(R.layout.stereo, null);
        stereoView = (StereoView) stereoBaseView.findViewById(R.id.stereo);

        stereoView.setStereoLayout(R.layout.popup);
        // Each newly inflated view gets its own input, window and focus listeners, so a rebuild
        // rewires all three.
        stereoView.addListener(new PopupInputDispatcher(this));
        stereoView.setOnPopupWindowListener(new PopupWindowCallback(this));
        stereoView.setOnPopupFocusListener(new PopupFocusListener(this));
    }

    /**
     * Records that the screen is on and, when a popup wants focus, posts a task to grant it;
     * screenOn is set before posting, so the task sees the new state.
     */
    public void onScreenOn2() {
        Logger.verbose("onScreenOn() needFocus=" + needFocus + " screenOn=" + screenOn);
        screenOn = true;
        if (this.needFocus) {
            handler.post(new GrantFocusTask(this));
        }
    }

    public void onScreenOff2() {
        Logger.verbose("onScreenOff() needFocus=" + needFocus + " screenOn=" + screenOn);
        screenOn = false;
        if (this.needFocus) {
            handler.post(new RevokeFocusTask(this));
        }
    }

    /**
     * The fade starts from the view's current ColorDrawable color when it has one, so an
     * interrupted fade continues from where it stopped. colorBegin is used only when the
     * background is not a plain color.
     */
    private void animateBackgroundColor(@ColorRes int colorBegin, @ColorRes int colorEnd) {
        int fromColor = colorBegin;
        int toColor = colorEnd;
        int realFromColor;
        int realToColor;

        if (stereoBaseView.getBackground() instanceof ColorDrawable) {
            realFromColor = ((ColorDrawable) stereoBaseView.getBackground()).getColor();
        } else {
            realFromColor = context.getResources().getColor(fromColor);
        }
        realToColor = context.getResources().getColor(toColor);

        // Cancelling first stops two animators from writing the background at the same time.
        if (colorAnimator != null) {
            colorAnimator.cancel();
            Logger.verbose("cancel");
        }
        String from = Integer.toHexString(realFromColor);
        String to = Integer.toHexString(realToColor);
        Logger.verbose("from=" + from + " to=" + to);

        // ArgbEvaluator interpolates each color channel separately over 500 ms, and the update
        // listener applies each frame.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), realFromColor, realToColor);
        colorAnimator.setDuration(500);
        colorAnimator.addUpdateListener(new BackgroundColorAnimator(this));
        colorAnimator.start();
    }

    /**
     * Adds the stereo view as an overlay window sized to the real display size, which includes the
     * system bars, and marks it attached; a second call without a removal only logs.
     */
    final void addStereoViewWindow() {

        if (!stereoAttached) {
            Logger.debug("createStereoViewWindow() mShow=" + stereoShown);

            // Below API 24 the VR clocks are set through the helper while the window exists;
            // removeStereoViewWindow2 resets them with -1 values.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                VrManagerHelper.setVrClocks(context.getSystemService(VrManagerHelper.vrManagerServiceName), "popupNoti", 2, 3);
            }

            final WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();

            // Set the window type
            wlp.setTitle("VRService");
            // The window type depends on the API level: a fixed constant from API 26 onward,
            // otherwise a value read by reflection.
            if (Build.VERSION.SDK_INT >= 26) {
                wlp.type = 2008;
            } else {
                wlp.type = LayoutParamsReflector.typeVrPopup;
            }

            wlp.format = -3;
            Display display = windowManager.getDefaultDisplay();
            Point outPoint = new Point();
            display.getRealSize(outPoint);
            int widthPixels = outPoint.x;
            int heightPixels = outPoint.y;
            Logger.verbose("widthPixels=" + widthPixels + " heightPixels=" + heightPixels);
            wlp.width = widthPixels;
            wlp.height = heightPixels;
            Logger.debug("wlp.width=" + wlp.width + " wlp.height=" + wlp.height);
            // These are the same flags that updateFocus applies when the window loses focus; the
            // focused set is 1280.
            wlp.flags = 1304;
            Logger.verbose("visibility=" + stereoBaseView.getVisibility());

            // Visibility follows the last show or hide request, so a window added after
            // hideStereoView starts invisible.
            if (stereoShown) {
                stereoBaseView.setVisibility(View.VISIBLE);
            } else {
                stereoBaseView.setVisibility(View.INVISIBLE);
            }
            windowManager.addView(stereoBaseView, wlp);
            stereoAttached = true;

        } else {
            Logger.debug("createStereoViewWindow() already StereoView attached");
        }
    }

    /**
     * Removes the window immediately so that inflateStereoView can replace the view right away;
     * repeated calls only log.
     */
    final void removeStereoViewWindow2() {
        if (stereoAttached) {
            Logger.debug("removeStereoViewWindow()");

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                VrManagerHelper.setVrClocks(context.getSystemService(VrManagerHelper.vrManagerServiceName), "popupNoti", -1, -1);
            }

            windowManager.removeViewImmediate(stereoBaseView);
            stereoAttached = false;
        } else {
            Logger.debug("removeStereoViewWindow() already StereoView detached");
        }
    }

    /**
     * Rebuilds the stereo view when the orientation value or the display size differs from the
     * last call. For example, going from 1080x1920 to 1920x1080 with a new orientation value
     * closes every popup, removes the window and inflates a new view. The new view is not re-added
     * here.
     */
    public void updateOrientation(int orientation) {
        int widthPixels = this.context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = this.context.getResources().getDisplayMetrics().heightPixels;

        if (lastOrientation == orientation
                && widthPixels == this.screenWidth
                && heightPixels == this.screenHeight) {
            Logger.verbose(this.context, "updateStereoViewWindowOrientation() orientation or size not changed. ignored");
        } else {
            // close all popups
            closeAllPopups();

            removeStereoViewWindow2();
            inflateStereoView();
            Logger.verbose(this.context, "updateStereoViewWindowOrientation() mBaseView orientation updated!"
                    + " screenWidth=" + widthPixels
                    + " screenHeight=" + heightPixels
                    + " currentScreenWidth="
                    + this.screenWidth
                    + " currentScreenHeight=" + this.screenHeight);
        }

        // The stored values are updated in both branches, so the next call compares against this
        // one.
        lastOrientation = orientation;
        screenWidth = widthPixels;
        screenHeight = heightPixels;
    }

    /**
     * Acts only while the window is attached. Gaining focus switches to the focused flag set,
     * starts input and fades from the plain background to the dim color; losing focus reverses
     * each step.
     */
    void updateFocus(boolean hasFocus) {
        if (stereoAttached) {
            Logger.verbose(this.context, "updateStereoViewWindowFocus focus=" + hasFocus);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) stereoBaseView.getLayoutParams();

            if (hasFocus) {
                lp.flags = 1280;

            } else {
                lp.flags = 1304;
            }
            windowManager.updateViewLayout(stereoBaseView, lp);

            // The dim target is the retail variant while demo mode is on; this is checked again on
            // each call instead of using isDemoDevice.
            int backgroundColorEnd = R.color.popup_dimming_background;

            if (hasFocus) {
                inputClient.start();
                if (VrModeChecker.isDemoMode()) {
                    backgroundColorEnd = R.color.popup_dimming_background_retail;
                }
                animateBackgroundColor(R.color.popup_background, backgroundColorEnd);

            } else {
                inputClient.stop();
                if (VrModeChecker.isDemoMode()) {
                    backgroundColorEnd = R.color.popup_dimming_background_retail;
                }
                animateBackgroundColor(backgroundColorEnd, R.color.popup_background);
            }
        } else {
            Logger.warn("updateStereoViewWindowFocus() stereoView not attached!");
        }
    }

    /**
     * The title is the sender's contact name when one is found, otherwise the localized number;
     * the body is shown unchanged with the SMS icon.
     */
    public void showSmsPopup(android.telephony.SmsMessage sms) {
        Logger.verbose(this.context, "showSMSPopup");
        String sender = sms.getOriginatingAddress();
        String msgBody = sms.getMessageBody();
        String notiTitle;
        Logger.debug("sender=" + sender + ", content=" + msgBody);
        String contactName = VrHelper.getContactNameByPhone(this.context, sender);
        if (contactName != null) {
            notiTitle = contactName;
        } else {
            notiTitle = VrHelper.getLocalizedPhoneNumber(this.context, sender);
        }
        showNotificationPopup(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.sms_icon), notiTitle, msgBody);
    }

    /**
     * Parses the push bytes through reflection helpers and shows a popup only for
     * notification-indication PDUs; null data and other PDU types are logged and dropped.
     */
    public void showMmsPopup(byte[] pushData) {
        Logger.verbose(this.context, "showMMSPopup");
        if (pushData != null) {
            Object parser = PduParserReflector.createPduParser(pushData);
            Object mPdu = PduParserReflector.parsePdu(parser);
            if (GenericPduReflector.getMessageType(mPdu) == PduHeadersReflector.MESSAGE_TYPE_NOTIFICATION_IND) {
                String from;
                String subj;
                String notiTitle;
                Object subject = GenericPduReflector.getSubject(mPdu);
                Object fromObject = GenericPduReflector.getFrom(mPdu);

                // A missing subject or sender falls back to an empty string instead of null.
                if (subject != null) {
                    subj = EncodedStringReflector.getEncodedString(subject);
                } else {
                    subj = "";
                }

                if (fromObject != null) {
                    from = EncodedStringReflector.getEncodedString(fromObject);
                } else {
                    from = "";
                }
                Logger.debug("incoming MMS : from=" + from + ", subject=" + subj);
                String contactName = VrHelper.getContactNameByPhone(this.context, from);
                if (contactName != null) {
                    notiTitle = contactName;
                } else {
                    notiTitle = VrHelper.getLocalizedPhoneNumber(this.context, from);
                }
                // The subject is only logged; the popup text is the fixed new-MMS string.
                showNotificationPopup(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.sms_icon),
                        notiTitle, this.context.getString(R.string.popup_new_mms));
                return;
            }
            Logger.debug("MMS error : no MESSAGE_TYPE_NOTIFICATION_IND");
            return;
        }
        Logger.debug("MMS error : no pushData");
    }

    /**
     * Both overloads check do-not-disturb on the caller's thread and silently drop the popup while
     * it is on; otherwise they post a task for the drawable or bitmap icon.
     */
    public void showNotificationPopup(Drawable drawable, CharSequence title, CharSequence message) {
        Logger.verbose(this.context, "showNotificationPopup");
        if (!isDoNotDisturb2(this.context)) {
            handler.post(new ShowNotificationTask(this, title, message, drawable));
        }
    }

    public void showNotificationPopup(Bitmap icon, CharSequence title, CharSequence message) {
        Logger.verbose(this.context, "showNotificationPopup");
        if (!isDoNotDisturb2(this.context)) {
            handler.post(new ShowBitmapNotificationTask(this, title, message, icon));
        }
    }

    /**
     * The large icon is ignored; the text goes through the toast path for 5 seconds and is still
     * subject to do-not-disturb.
     */
    public void showNotificationLargePopup(Bitmap largeIcon, CharSequence title, CharSequence message) {
        Logger.debugCaller("showNotificationLargePopup");
        showToastPopup(title, message, null, 5000, false);
    }

    /**
     * Passing true as the last argument makes the crash toast bypass do-not-disturb; it shows the
     * application name for 5 seconds.
     */
    public void showAppCrashedPopup(String applicationName) {
        Logger.debugCaller("showAppCrashedPopup");
        showToastPopup(null, applicationName, null, 5000, true);
    }

    /**
     * Unlike notifications and calls, this path has no do-not-disturb check.
     */
    public void showAppDemoDialog(PopupCallback callback, String message) {
        Logger.verbose(this.context, "showAppDemoDialog");
        handler.post(new AppDemoPopupTask(this, message, callback));
    }

    public void showInvalidTaPopup(CharSequence title, CharSequence message) {
        Logger.verbose(this.context, "showInvalidTAPopup");
        handler.post(new TaPopupTask(this, title, message));
    }

    public void removeInvalidTaPopup() {
        Logger.verbose(this.context, "removeInvalidTAPopup");
        handler.post(new DismissTaPopupTask(this));
    }

    public void closeToastPopup(boolean isAnimate) {
        Logger.verbose(this.context, "closeToastPopup animate=" + isAnimate);
        handler.post(new CloseToastTask(this, isAnimate));
    }

    /**
     * Uses a 3-second timeout, and a force value of true skips the do-not-disturb check.
     */
    public void showToastPopup(String title, String message, boolean force) {
        Logger.verbose(this.context, "showToastPopup force=" + force);
        enqueueToast(title, message, null, 3000, force);
    }

    public void showToastPopup(CharSequence title, CharSequence message, Drawable icon, int duration, boolean isInvalidEvent) {
        Logger.verbose(this.context, "showToastPopup duration=" + duration + "force=" + isInvalidEvent);
        enqueueToast(title, message, icon, duration, isInvalidEvent);
    }

    /**
     * Do-not-disturb is skipped only for forced events: a false flag with do-not-disturb on drops
     * the toast, while a true flag still posts it.
     */
    private void enqueueToast(CharSequence title, CharSequence message, Drawable icon, int duration, boolean isInvalidEvent) {
        if (!isInvalidEvent && isDoNotDisturb2(this.context)) {
            return;
        }

        handler.post(new ShowToastTask(this, title, message, icon, duration));
    }

    /**
     * Calls are dropped entirely while do-not-disturb holds.
     */
    public void showCallPopup(String phoneNumber) {
        Logger.verboseCaller(this.context, "showCallPopup");
        if (isDoNotDisturb2(this.context)) {
            return;
        }
        handler.post(new CallPopupTask(this, phoneNumber));
    }

    /**
     * Logs only when the time modulo 60 is 1, for example at 61 or 121, but posts a task on every
     * call.
     */
    public void showShutdownMessage(int shutdownTime) {
        if (shutdownTime % 60 == 1) {
            Logger.verbose(this.context, "showShutdownMessage time=" + shutdownTime);
        }
        handler.post(new ShutdownWarningTask(this, shutdownTime));
    }

    public void closeShutdownMessage() {
        Logger.verbose(this.context, "closeShutdownMessage");
        handler.post(new HideShutdownDialogTask(this));
    }

    public void closeCallPopup() {
        Logger.verbose(this.context, "closeCallPopup");
        handler.post(new ReleaseWindowTask(this));
    }

    public void closeAppDemoDialog() {
        Logger.verbose(this.context, "closeAppDemoDialog");
        handler.post(new ReleaseBadgeWindowTask(this));
    }

    /**
     * The flag is set before the task is posted, so the task and any later addStereoViewWindow
     * call see the new request.
     */
    public void showStereoView() {
        stereoShown = true;
        handler.post(new ShowWindowTask(this));
    }

    public void hideStereoView() {
        stereoShown = false;
        handler.post(new HideWindowTask(this));
    }

    public void closeWindow() {
        Logger.verbose(this.context, "closeWindow");
        handler.post(new RefreshPopupTask(this));
    }

    /**
     * Closes each held popup without animation and nulls its field, then closes everything in
     * activePopups. taPopup and appDemoPopup are only nulled because their tasks put them in that
     * list.
     */
    final void closeAllPopups() {
        if (callPopup != null) {
            callPopup.close2(false);
            callPopup = null;
        }
        if (generalPopup != null) {
            generalPopup.close2(false);
            generalPopup = null;
        }
        if (toastPopup != null) {
            toastPopup.close2(false);
            toastPopup = null;
        }
        if (dialogPopup != null) {
            dialogPopup.close2(false);
            dialogPopup = null;
        }
        for (BasePopup popup : activePopups) {
            // The null check lets the list hold null entries without failing.
            if (popup != null) {
                popup.close2(false);
            }
        }
        activePopups.clear();
        taPopup = null;
        appDemoPopup = null;
    }

    /**
     * A demo device always counts as do-not-disturb. Otherwise the check is true when the secure
     * setting equals 1 and either setup flow is complete, or when the VR manager reports that VR
     * mode is active. For example, a setting of 1 with no setup completed and VR mode off gives
     * false.
     */
    public boolean isDoNotDisturb2(Context context) {
        boolean dndState;
        if (this.isDemoDevice) {
            Logger.warnCaller(context, "isDoNotDisturb() Demo Device ignored!");
            return true;
        }
        // A missing setting defaults to 0, which the later test treats as off because only 1
        // counts.
        int dndMode = Settings.Secure.getInt(context.getContentResolver(), "vr_not_disturb_mode", 0);
        boolean vrSetupCompleted = VrSetupSettings.isVrSetupCompleted(context);
        boolean daydreamSetupCompleted = VrSetupSettings.isDaydreamSetupCompleted(context);
        boolean setupCompleted = vrSetupCompleted || daydreamSetupCompleted;

        boolean isDaydreamVrMode = false;
        // The VR mode query runs only on API 24 and above with a bound manager; a RemoteException
        // is printed and treated as VR mode being off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                if (this.vrManager != null) {
                    isDaydreamVrMode = this.vrManager.getVrModeState();
                }
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        }
        if ((dndMode == 1 && setupCompleted) || isDaydreamVrMode) {
            dndState = true;
        } else {
            dndState = false;
        }
        if (dndState) {
            Logger.errorCaller(context, "isDoNotDisturb()"
                    + " vr_not_disturb_mode=" + dndMode
                    + " setupWizardCompleted=" + setupCompleted
                    + " isDaydreamVrMode="
                    + isDaydreamVrMode + " ignored!");
        }

        return dndState;
    }
}
