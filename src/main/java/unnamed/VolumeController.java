/*
 * Saves the system volume on dock, watches volume settings while docked, and restores the saved
 * level on undock or recovery. The observer feeds each changed volume key to handleVolumeKey. That
 * method warns once when music volume passes 10 on a wired headset or A2DP, then copies the music
 * volume to the system stream. The saved level is kept in VrSettings under "system_volume", so
 * restoring reads it from there rather than from this object. Observer registration is tied to
 * dock and undock, with a guard against repeats.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.android.hmt.vrsvc.R;

public class VolumeController extends VrEventReceiver {
    /**
     * context
     */
    private Context context;
    /**
     * UI callback interface 선언
     */
    private PopupController callback;

    /**
     * 볼륨에 대한 콘덴트 옵저버
     */
    private VolumeObserver volumeObserver;

    private AudioManager audioManager;
    private Handler handler;
    /**
     * Set after the first warning and never cleared in this class, so the warning shows at most
     * once per instance.
     */
    private boolean volumeNoticed;

    public VolumeController(Context context, Handler handler, PopupController callback) {
        this.context = context;
        this.handler = handler;
        this.callback = callback;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    }

    @Override
    public void onDock(int dockState) {
        int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // Saved before observing, so undock can put it back.
        VrSettings.setInt(context.getContentResolver(), "system_volume", systemVolume);

        if (volumeObserver == null) {
            volumeObserver = new VolumeObserver(this, handler);
            // 볼륨 observer를 등록한다.
            context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
            // The same observer watches all three settings tables with descendants, so a change to
            // any key under them reaches onChange with its URI.
            context.getContentResolver().registerContentObserver(Settings.Secure.CONTENT_URI, true, volumeObserver);
            context.getContentResolver().registerContentObserver(Settings.Global.CONTENT_URI, true, volumeObserver);
        } else {
            Logger.warn("already registered!");
        }
    }

    @Override
    public void onUnDock(int dockState) {
        int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // If nothing was saved, the current volume is the default, so the stream is left as it is.
        int lastSystemVolume = VrSettings.getInt(context.getContentResolver(), "system_volume", systemVolume);
        // FLAG_REMOVE_SOUND_AND_VIBRATE keeps the change silent.
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, lastSystemVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        if (volumeObserver != null) {
            // One unregister removes the observer from all three URIs.
            context.getContentResolver().unregisterContentObserver(volumeObserver);
            volumeObserver = null;
        } else {
            Logger.warn("already unregistered!");
        }
    }

    /**
     * 시스템 볼륨을 도킹 되기 이전의 볼륨 level로 복원한다.
     */
    @Override
    public void onRecovery() {
        // Unlike undock, this leaves the observer registered.
        int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        int lastSystemVolume = VrSettings.getInt(context.getContentResolver(), "system_volume", systemVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, lastSystemVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * 볼륨 설정 변경시 호출되는 메소드.
     *
     * 유선 헤드셋 또는 bt_a2dp 연결 상태에서 music volume이 10을 넘으면 warning toast popup을 한 번 표시한다.
     */
    void handleVolumeKey(String key) {
        // Read once here for the final sync; the branches read the same stream again for their own
        // checks.
        final int musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Logger.verbose("handleVolume! musicVolume=" + musicVolume
                + " systemVolume=" + audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
                + " key : " + key + " highVolumeWarning=10");

        // wired headset warning
        if (key.equals("volume_music_headset") ||
                key.equals("volume_music_headphone")) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Logger.verbose(key + " changed! currentVolume=" + currentVolume + " isNoticed=" + volumeNoticed);
            if (isWiredHeadsetConnected()) {
                // Example: with a wired headset on, a volume of 11 shows the toast once, and a
                // later 12 only logs.
                if (currentVolume > 10) {
                    if (!volumeNoticed) {
                        callback.showToastPopup(null, context.getString(R.string.system_popup_listening_warning), false);
                        volumeNoticed = true;
                    } else {
                        Logger.info("already noticed!");
                    }
                }
            } else {
                Logger.warn("wired headset not connected.");
            }
            // bluetooth warning
        } else if (key.contains("volume_music_bt_a2dp")) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Logger.verbose("volume_music_bt_a2dp changed! currentVolume=" + currentVolume + " isNoticed=" + volumeNoticed);
            if (isA2dpConnected()) {
                if (currentVolume > 10) {
                    if (!volumeNoticed) {
                        callback.showToastPopup(null, context.getString(R.string.system_popup_listening_warning), false);
                        volumeNoticed = true;
                    } else {
                        Logger.info("already noticed!");
                    }
                }
            } else {
                Logger.warn("bluetooth a2dp not connected.");
            }
        }

        // music 볼륨이 변경되면 시스템 볼륨을 music 볼륨 값으로 맞춘다.
        if (key.startsWith("volume_music")) {
            // Any music key, including ones not handled above, sets the system stream to the music
            // level read at the start.
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, musicVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    private boolean isA2dpConnected() {
        return audioManager.isBluetoothA2dpOn();
    }

    private boolean isWiredHeadsetConnected() {
        return audioManager.isWiredHeadsetOn();
    }


}
