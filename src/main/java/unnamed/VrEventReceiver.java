/*
 * Base class for the VR event receivers. Every callback is an empty method, so a subclass
 * overrides only the events it acts on and inherits no-ops for the rest. The hooks fall into
 * groups: lifecycle (onCreate, onDestroy), dock and mount each with pre and post steps, device
 * attach and detach, screen, power, VR mode, and binder commands. Some subclasses rely on state
 * built in onCreate, as CallAwareSoundHandler does with its SoundPlayer, so the dispatcher must
 * deliver onCreate before other events.
 */
package unnamed;

import android.content.ComponentName;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;

public abstract class VrEventReceiver {
    public void onCreate() {
    }

    public void onUSBStateChanged(int usbState, UsbDevice device) {
    }

    public void onHdmiPlugged(boolean connected) {
    }

    public void onDeviceProximityNear() {
    }

    public void onDeviceProximityFar() {
    }

    public void onPreDock(int dockState) {
    }

    public void onDock(int dockState) {
    }

    public void onPostDock(int dockState) {
    }

    public void onPreUnDock(int dockState) {
    }

    public void onUnDock(int dockState) {
    }

    public void onPostUnDock(int dockState) {
    }

    public void onPreMount() {
    }

    public void onMount() {
    }

    public void onPostMount() {
    }

    public void onPreUnMount() {
    }

    public void onUnMount() {
    }

    public void onPostUnMount() {
    }

    public void onOVRAttached(String path) {
    }

    public void onOVRDetached(String path) {
    }

    public void onTVRAttached(String path) {
    }

    public void onTVRDetached(String path) {
    }

    public void onScreenOn() {
    }

    public void onScreenOff() {
    }

    public void onTAEvent(int state) {
    }

    public void onPowerEvent(int state) {
    }

    public void onRecovery() {
    }

    public void onBoot() {
    }

    /**
     * onPreBoot and onPostBoot are not overridden by any receiver here, so they stay no-ops.
     */
    public void onPreBoot() {
    }

    public void onPostBoot() {
    }

    public void onCleanUp() {
    }

    public void onVrMode(boolean vrModeEnabled) {
    }

    public void onPersistVrMode(boolean enabled) {
    }

    public void onDeveloperModeChanged(boolean enabled) {
    }

    public void onVrActivityFocusChanged(int vrActivityType, ComponentName requestedVrComponent, int userId, ComponentName callingPackage) {
    }

    public void onScreenOrientation(int orientation) {
    }

    public void onRawDockEvent(int dockState) {
    }

    public void onRawMountEvent(String eventType) {
    }

    public void onDestroy() {
    }

    /**
     * None of the receivers here overrides the two binder-command hooks, so these calls reach only
     * the empty bodies.
     */
    public void onBinderCommand(IBinder calling, String command) {
    }

    public void onBinderCommandDetailed(IBinder calling, String command, int callerUserId, int requestUserId, int requestExtra) {
    }
}
