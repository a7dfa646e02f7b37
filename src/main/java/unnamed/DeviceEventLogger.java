/*
 * Writes a verbose log line for each VR device event it overrides and changes nothing else.
 * onCreate and onDestroy log a full snapshot: HMT connection, top activity, this package's
 * version, VR API and manager versions, build type and flavor, and current user. Most other events
 * log their name, and many add the top activity's short component name. Every message carries an
 * OnDeviceEvent prefix except the USB, HDMI and proximity ones. onPreBoot, onPostBoot and the
 * binder-command callbacks are not overridden, so they log nothing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.hardware.usb.UsbDevice;

public class DeviceEventLogger extends VrEventReceiver {
    private Context context;

    public DeviceEventLogger(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        // Every value is gathered before logging. The result of getTopActivity is dereferenced, so
        // it must be non-null.
        boolean connected = VrHelper.isSysHmtConnected();
        ComponentName topActivity = VrHelper.getTopActivity(this.context);
        String packageVersion = VrHelper.getPackageVersionName(this.context, this.context.getPackageName());
        long versionCode = VrHelper.getPackageVersionCode(this.context, this.context.getPackageName());
        // TYPE and FLAVOR are constant strings, not read from the build. The context's hash code
        // is included so that lines written through different context objects can be told apart.
        Logger.verbose(this.context, "OnDeviceEvent onCreate topActivity=" + topActivity.flattenToShortString() + " hmtConnected=" + connected + " versionCode=" + versionCode + " versionName=" + packageVersion + " hashCode=" + this.context.hashCode() + " VRAPI=" + VrManagerHelper.vrApiVersion + " VRAPI_MINOR=" + VrManagerHelper.vrApiMinorVersion + " VRAPI_PATCH=" + VrManagerHelper.vrApiPatchVersion + " GEAR_VR_MANAGER_SERVICE=" + VrManagerHelper.gearVrManagerServiceVersion + " TYPE=" + "release" + " FLAVOR=" + "stubKingQueen" + " currentUser=" + ActivityManagerCompat.getCurrentUser());
    }

    @Override
    public void onPreDock(int state) {
        Logger.verbose(this.context, "OnDeviceEvent onPreDock");
    }

    @Override
    public void onDock(int state) {
        ComponentName topActivity = VrHelper.getTopActivity(this.context);
        // The dock state is printed in hex: 255 logs as ff, and -1 logs as ffffffff, its 32-bit
        // two's-complement form.
        Logger.verbose(this.context, "OnDeviceEvent onDock topActivity=" + topActivity.flattenToShortString() + " state=" + Integer.toHexString(state));
    }

    @Override
    public void onPostDock(int state) {
        Logger.verbose(this.context, "OnDeviceEvent onPostDock");
    }

    @Override
    public void onPreUnDock(int state) {
        Logger.verbose(this.context, "OnDeviceEvent onPreUnDock");
    }

    @Override
    public void onUnDock(int state) {
        String topActivity = VrHelper.getTopActivity(this.context).flattenToShortString();
        // Uses the same hex formatting as onDock, so dock and undock states read alike.
        Logger.verbose(this.context, "OnDeviceEvent onUnDock topActivity=" + topActivity + " state=" + Integer.toHexString(state));
    }

    @Override
    public void onPostUnDock(int state) {
        Logger.verbose(this.context, "OnDeviceEvent onPostUnDock");
    }

    @Override
    public void onPreMount() {
        Logger.verbose(this.context, "OnDeviceEvent onPreMount");
    }

    @Override
    public void onMount() {
        Logger.verbose(this.context, "OnDeviceEvent onMount");
    }

    @Override
    public void onPostMount() {
        Logger.verbose(this.context, "OnDeviceEvent onPostMount");
    }

    @Override
    public void onPreUnMount() {
        Logger.verbose(this.context, "OnDeviceEvent onPreUnMount");
    }

    @Override
    public void onUnMount() {
        String topActivity = VrHelper.getTopActivity(this.context).flattenToShortString();
        Logger.verbose(this.context, "OnDeviceEvent onUnMount topActivity=" + topActivity);
    }

    @Override
    public void onPostUnMount() {
        Logger.verbose(this.context, "OnDeviceEvent onPostUnMount");
    }

    @Override
    public void onOVRAttached(String path) {
        // The path is printed as given. A null path appears as the text null through string
        // concatenation.
        Logger.verbose(this.context, "OnDeviceEvent onOVRAttached path=" + path);
    }

    @Override
    public void onOVRDetached(String path) {
        Logger.verbose(this.context, "OnDeviceEvent onOVRDetached path=" + path);
    }

    @Override
    public void onTVRAttached(String path) {
        Logger.verbose(this.context, "OnDeviceEvent onTVRAttached path=" + path);
    }

    @Override
    public void onTVRDetached(String path) {
        Logger.verbose(this.context, "OnDeviceEvent onTVRDetached path=" + path);
    }

    @Override
    public void onScreenOrientation(int orientation) {
        // The orientation number is converted to a name by VrHelper.getOrientationName rather than
        // printed raw.
        Logger.verbose(this.context, "OnDeviceEvent onScreenOrientation orientation=" + VrHelper.getOrientationName(orientation));
    }

    @Override
    public void onScreenOn() {
        Logger.verbose(this.context, "OnDeviceEvent onScreenOn");
    }

    @Override
    public void onScreenOff() {
        Logger.verbose(this.context, "OnDeviceEvent onScreenOff");
    }

    @Override
    public void onTAEvent(int state) {
        String topActivity = VrHelper.getTopActivity(this.context).flattenToShortString();
        Logger.verbose(this.context, "OnDeviceEvent onTAEvent state=" + state + " topActivity=" + topActivity);
    }

    @Override
    public void onPowerEvent(int state) {
        String topActivity = VrHelper.getTopActivity(this.context).flattenToShortString();
        Logger.verbose(this.context, "OnDeviceEvent onPowerEvent state=" + state + " topActivity=" + topActivity);
    }

    @Override
    public void onRawDockEvent(int dockState) {
        // Unlike onDock, the raw dock state is logged in decimal, so 255 appears as 255 here, not
        // as ff.
        Logger.verbose(this.context, "OnDeviceEvent onRawDockEvent dockState=" + dockState);
    }

    @Override
    public void onRawMountEvent(String type) {
        Logger.verbose(this.context, "OnDeviceEvent onRawMountEvent type=" + type);
    }

    @Override
    public void onRecovery() {
        String topActivity = VrHelper.getTopActivity(this.context).flattenToShortString();
        Logger.verbose(this.context, "OnDeviceEvent onRecovery topActivity=" + topActivity);
    }

    @Override
    public void onBoot() {
        String topActivity = VrHelper.getTopActivity(this.context).flattenToShortString();
        Logger.verbose(this.context, "OnDeviceEvent onBoot topActivity=" + topActivity);
    }

    @Override
    public void onCleanUp() {
        String topActivity = VrHelper.getTopActivity(this.context).flattenToShortString();
        Logger.verbose(this.context, "OnDeviceEvent onCleanUp topActivity=" + topActivity);
    }

    @Override
    public void onVrMode(boolean value) {
        String topActivity = VrHelper.getTopActivity(this.context).flattenToShortString();
        Logger.verbose(this.context, "OnDeviceEvent onVrMode enabled=" + value + " topActivity=" + topActivity);
    }

    @Override
    public void onPersistVrMode(boolean enabled) {
        String topActivity = VrHelper.getTopActivity(this.context).flattenToShortString();
        Logger.verbose(this.context, "OnDeviceEvent onPersistVrMode enabled=" + enabled + " topActivity=" + topActivity);
    }

    @Override
    public void onVrActivityFocusChanged(int vrActivityType, ComponentName requestedVrComponent, int userId, ComponentName callingPackage) {
        // ComponentName values are concatenated through toString rather than flattenToShortString,
        // so they print in the longer ComponentInfo{...} form. A null component prints as null.
        Logger.verbose(this.context, "OnDeviceEvent onVrActivityFocusChanged vrActivityType=" + vrActivityType + " requestedVrComponent=" + requestedVrComponent + " userId=" + userId + " callingPackage=" + callingPackage);
    }

    @Override
    public void onDestroy() {
        boolean connected = VrHelper.isSysHmtConnected();
        String topActivity = VrHelper.getTopActivity(this.context).flattenToShortString();
        String packageVersionName = VrHelper.getPackageVersionName(this.context, this.context.getPackageName());
        long versionCode = VrHelper.getPackageVersionCode(this.context, this.context.getPackageName());
        // Logs the same snapshot as onCreate, so the two lines can be compared for changes over
        // the receiver's lifetime.
        Logger.verbose(this.context, "OnDeviceEvent onDestroy topActivity=" + topActivity + " hmtConnected=" + connected + " versionCode=" + versionCode + " versionName=" + packageVersionName + " hashCode=" + this.context.hashCode() + " VRAPI=" + VrManagerHelper.vrApiVersion + " VRAPI_MINOR=" + VrManagerHelper.vrApiMinorVersion + " VRAPI_PATCH=" + VrManagerHelper.vrApiPatchVersion + " GEAR_VR_MANAGER_SERVICE=" + VrManagerHelper.gearVrManagerServiceVersion + " TYPE=" + "release" + " FLAVOR=" + "stubKingQueen" + " currentUser=" + ActivityManagerCompat.getCurrentUser());
    }

    @Override
    public void onDeveloperModeChanged(boolean value) {
        String topActivity = VrHelper.getTopActivity(this.context).flattenToShortString();
        Logger.verbose(this.context, "OnDeviceEvent onDeveloperModeChanged value=" + value + " topActivity=" + topActivity);
    }

    @Override
    public void onUSBStateChanged(int usbState, UsbDevice device) {
        String topActivity = VrHelper.getTopActivity(this.context).flattenToShortString();
        // device is dereferenced for every field, so it must not be null.
        Context context = this.context;
        // Vendor and product ids are printed in hex, so vendor id 1234 becomes 4d2; the other
        // numeric fields stay decimal. A null product or manufacturer name is appended as null.
        StringBuilder append = new StringBuilder().append("onUSBStateChanged usbstate=").append(usbState).append(" topActivity=").append(topActivity).append(" deviceName=").append(device.getDeviceName()).append(" productName=").append(device.getProductName()).append(" manufacturerName=").append(device.getManufacturerName()).append(" id=").append(device.getDeviceId()).append(" class=").append(device.getDeviceClass()).append(" subclass=").append(device.getDeviceSubclass()).append(" protocol=").append(device.getDeviceProtocol()).append(" vid=").append(Integer.toHexString(device.getVendorId())).append(" pid=").append(Integer.toHexString(device.getProductId()));
        Logger.verbose(context, append.toString());
    }

    @Override
    public void onHdmiPlugged(boolean connected) {
        // This line and the proximity lines lack the OnDeviceEvent prefix, so a log filter on that
        // prefix misses them.
        Logger.verbose(this.context, "onHdmiPlugged connected=" + connected);
    }

    @Override
    public void onDeviceProximityNear() {
        Logger.verbose(this.context, "onDeviceProximityNear");
    }

    @Override
    public void onDeviceProximityFar() {
        Logger.verbose(this.context, "onDeviceProximityFar");
    }
}
