package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hmt.vrsvc.service.HmtIntentService;

/**
 * Handles messages on the given looper. Each message carries an Intent in obj and a start id in
 * arg1, and the handler stops the owning service for that start id when the service reports that
 * the intent should be handled.
 */
public final class ServiceStopHandler extends Handler
{
        final HmtIntentService service;


        public ServiceStopHandler(HmtIntentService x, Looper looper) {
                super(looper);
                service = x;

        }
        @Override
        public void handleMessage(Message m) {
                // Every message must hold an Intent in obj; any other object throws
                // ClassCastException here.
                Intent intent = (Intent) m.obj;
                if (service.shouldHandle(intent)) {
                    // stop this service
                    Logger.verbose(service, "stopSelf... startId="+m.arg1);
                    if (!service.stopSelfResult(m.arg1)) { // stops only if no newer start request has arrived
                            Logger.warn(service, "stopSelf failed!");
                    }
                }
        }
}
