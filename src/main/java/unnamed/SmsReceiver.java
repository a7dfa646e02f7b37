/*
 * Shows a popup for incoming SMS while its lifecycle is active. onCreate registers an
 * SmsBroadcastReceiver for SMS-received broadcasts across all users, and onDestroy unregisters it.
 * The broadcast receiver calls back into handlePdus, which decodes each PDU and passes the first
 * message to the PopupController.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

public class SmsReceiver extends VrEventReceiver
{
    private Context context;
    private PopupController listener;
    private SmsBroadcastReceiver smsReceiver;

    public SmsReceiver(Context context, PopupController listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCreate()
    {
        startListening();
    }

    @Override
    public void onDestroy()
    {
        stopListening();
    }

    public void startListening()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The null check makes repeated starts harmless; stopListening clears the field so
        // listening can start again.
        if (smsReceiver == null) {
            smsReceiver = new SmsBroadcastReceiver(this);
            UserContextCompat.registerReceiverAsUser(context, smsReceiver, UserHandleCompat.allUsers, intentFilter, null, null);
        } else {
            Logger.warn("already registered!");
        }
    }

    public void stopListening()
    {
        if (smsReceiver != null) {
            context.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        } else {
            Logger.warn("already unregistered!");
        }
    }

    /**
     * Each element must be a byte array. The array needs at least one entry, and only messages[0]
     * is shown, even when a long message arrives as several PDUs.
     */
    void handlePdus(Object[] pdus) {
        Logger.debug("handleSMSIntent");
        final SmsMessage[] messages = new SmsMessage[pdus.length];
        for (int i = 0; i < pdus.length; i++) {
            byte[] pdu = (byte[]) pdus[i];
            messages[i] = SmsMessage.createFromPdu(pdu);
        }
        listener.showSmsPopup(messages[0]);
    }
}
