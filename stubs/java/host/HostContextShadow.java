/*
 * STAND-IN, not part of the app: the part of the phone's system behind two Context calls that
 * Robolectric leaves unshadowed, so that they reach its fake activity manager and vanish. On a phone
 * startForegroundServiceAsUser starts the service and sendStickyBroadcastAsUser delivers and keeps
 * the broadcast; here both are handed to Robolectric's own startForegroundService and
 * sendStickyBroadcast, which record them (and SystemHost starts the recorded services).
 * Registered for every run in src/test/resources/robolectric.properties.
 */
package host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostContextShadow extends ShadowContextImpl {
    @Implementation
    protected ComponentName startForegroundServiceAsUser(Intent service, UserHandle user) {
        return startForegroundService(service);
    }

    @Implementation
    protected void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
        sendStickyBroadcast(intent);
    }
}
