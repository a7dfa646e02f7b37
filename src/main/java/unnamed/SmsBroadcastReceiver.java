/*
 * Receives incoming SMS broadcasts and hands the raw PDU array from the intent extras to its
 * SmsReceiver owner for decoding and display.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;

class SmsBroadcastReceiver extends BroadcastReceiver
{
    final SmsReceiver owner;

    SmsBroadcastReceiver(SmsReceiver smsReceiver) {
        owner = smsReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("intent action=" + action);
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
            Bundle bundle = intent.getExtras();        //---get the SMS message passed in---
            // Only a missing extras bundle is rejected here; the contents of the "pdus" entry are
            // left to handlePdus.
            if (bundle != null) {
                //---retrieve the SMS message received---
                Object[] pdus = (Object[]) bundle.get("pdus");
                owner.handlePdus(pdus);
            } else {
                Logger.error("ignored. empty pdus");
            }
        }
    }
}
