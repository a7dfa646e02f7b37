package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Records at each mount whether the audio goes to a wired headset, Bluetooth or the speaker.
 */
public class HeadsetPlugTracker extends VrEventReceiver {
    private final Context context;

    public HeadsetPlugTracker(Context context) {
        this.context = context;
    }

    @Override
    public void onMount() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String output = audioManager.isWiredHeadsetOn() ? "wired" : audioManager.isBluetoothA2dpOn() ? "bluetooth" : "speaker";
        AppFeatureLogger.logFeature(context, "EARP", output, null);
    }
}
