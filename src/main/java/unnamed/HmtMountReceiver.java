/*
 * Handles headset broadcasts for VrManagerService. A sticky mount-state broadcast is mapped to one
 * of two owner callbacks. On API level 22 and below, two older event actions are sent out again
 * under newer action names to the current user, carrying the event type along.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

class HmtMountReceiver extends BroadcastReceiver
{
    final VrManagerService owner;


    HmtMountReceiver(VrManagerService owner)
    {
        this.owner = owner;
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Logger.debug("action=" + action + " sticky=" + this.isInitialStickyBroadcast());

        if("com.samsung.intent.action.HMT_MOUNT_STICKY_EVENT".equals(action))
        {
            // A missing state extra reads as 0 and is treated like state 0. Any value other than 0
            // or 1 calls neither owner method.
            int mountState = intent.getIntExtra("com.samsung.intent.extra.HMT_MOUNT_STATE", 0);
            Logger.verbose("mountState=" + mountState);
            if(mountState == 1)
            {
                this.owner.noOpReserved1();
            }
            else if(mountState == 0)
            {
                this.owner.noOpReserved2();
            }
        }

        if(Build.VERSION.SDK_INT <= 22)
        {
            int currentUser = ActivityManagerCompat.getCurrentUser();
            if("com.sec.intent.action.hmt_ta_event".equals(action))
            {
                String type = intent.getType();
                // The type comes from the intent's MIME type when present and from the type string
                // extra otherwise. It stays null if neither is set.
                if(TextUtils.isEmpty(type))
                {
                    type = intent.getStringExtra("type");
                }
                Logger.debug("handleIntentTA type=" + type + " currentUser=" + currentUser);
                Intent broadcastIntent2 = new Intent("com.samsung.intent.action.HMT_TA_EVENT");
                // These flags let receivers in stopped packages get the broadcast, deliver it at
                // foreground priority, and replace a pending undelivered copy with this one.
                broadcastIntent2.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                broadcastIntent2.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                broadcastIntent2.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                // The TA event forwards the value under the extra name state, while the proximity
                // path below uses type.
                broadcastIntent2.putExtra("state", type);
                context.sendBroadcastAsUser(broadcastIntent2, UserHandleCompat.create(currentUser));
            }
            else if("android.intent.action.proximity_sensor".equals(action))
            {
                String type = intent.getType();
                if(TextUtils.isEmpty(type))
                {
                    type = intent.getStringExtra("type");
                }
                Logger.debug("handleMountEvent type=" + type + " currentUser=" + currentUser);
                Intent broadcastIntent = new Intent("com.samsung.intent.action.HMT_MOUNT_EVENT");
                broadcastIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                broadcastIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                broadcastIntent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                broadcastIntent.putExtra("type", type);
                context.sendBroadcastAsUser(broadcastIntent, UserHandleCompat.create(currentUser));
            }
        }
    }
}
