/*
 * Android service that, when created, configures logging, picks a VR-mode listener by platform
 * level and signals VR entry; binding hands out that listener as the binder, and destruction
 * signals VR exit before the service tears down.
 */
package com.samsung.android.hmt.vrsvc.system;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import unnamed.Logger;
import unnamed.LogConfig;
import unnamed.GearVrManagerService;
import unnamed.VrModeListener;
import unnamed.VrManagerService;

public class VRSystemService extends Service {

  VrModeListener backend;

  @Override
  public void onCreate() {
    super.onCreate();

    Logger.setConfig(LogConfig.createExternal());

    Logger.verbose("onCreate");

    backend = createBackend();
    backend.onVrEnter();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger.verbose("onStartCommand");

    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    Logger.verbose("onBind");

    // The listener must also implement IBinder or this cast throws ClassCastException.
    return (IBinder) backend;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    Logger.verbose("onUnbind");

    return super.onUnbind(intent);
  }

  @Override
  public void onDestroy() {
    Logger.verbose("onDestroy");

    backend.onVrExit();
    super.onDestroy();
  }

  private VrModeListener createBackend() {
    // For example SDK 23 yields VrManagerService, while 24 and above get the other listener.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) { // API 23
      return new VrManagerService(this);
    }

    return new GearVrManagerService(this);
  }
}
