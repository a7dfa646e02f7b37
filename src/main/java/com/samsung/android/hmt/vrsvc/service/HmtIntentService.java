/*
 * Runs each start request on its own background looper thread and drops an older pending request
 * when a newer one of the same kind arrives. onCreate must run before any request, since it starts
 * the thread and creates the handler that onStartCommand posts to. Binding is not supported.
 */
package com.samsung.android.hmt.vrsvc.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import unnamed.Logger;
import unnamed.ServiceStopHandler;

public abstract class HmtIntentService extends Service {

    private final String threadName;
    private volatile Looper looper;
    private volatile ServiceStopHandler serviceHandler;

    public HmtIntentService(String name) {
        this.threadName = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread(this.threadName);
        thread.start();
        this.looper = thread.getLooper();
        this.serviceHandler = new ServiceStopHandler(this, this.looper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The kind becomes the message's what, so requests that share a kind can be found and
        // replaced in the queue.
        int what = getWhat(intent);
        Message msg = this.serviceHandler.obtainMessage();
        // The start id travels with the intent in the message.
        msg.arg1 = startId;
        msg.obj = intent;
        msg.what = what;
        // A newer request of the same kind replaces any still pending one.
        if (what != -1 && this.serviceHandler.hasMessages(what)) {
            Logger.info(this, "replace pending message, remove pending messages! what=" + what + " intent=" + intent);
            this.serviceHandler.removeMessages(what);
        }
        this.serviceHandler.sendMessage(msg);
        // START_NOT_STICKY
        return 2;
    }

    @Override
    public void onDestroy() {
        // Quitting ends the background thread and discards messages still queued.
        this.looper.quit();
        super.onDestroy();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected Looper getLooper() {
        return this.looper;
    }

    /**
     * Returning -1 means requests of this kind are never replaced.
     */
    public abstract int getWhat(Intent intent);

    public abstract boolean shouldHandle(Intent intent);
}
