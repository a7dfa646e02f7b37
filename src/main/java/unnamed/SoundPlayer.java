/*
 * Loads the dock and mount sounds into one SoundPool at construction and plays either on request
 * at full volume, once, at normal rate.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.samsung.android.hmt.vrsvc.R;

/**
 * Plays the two short dock and mount sounds.
 */
public class SoundPlayer {
    private final SoundPool soundPool;
    private final int dockSound;
    private final int mountSound;

    public SoundPlayer(Context context) {
        // With a single stream, starting one sound stops whichever is still playing.
        soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
        // SoundPool loads asynchronously, so a play call made before loading finishes may stay
        // silent.
        dockSound = soundPool.load(context, R.raw.dock_sound, 1);
        mountSound = soundPool.load(context, R.raw.mount_sound, 1);
    }

    public void playDockSound() {
        soundPool.play(dockSound, 1f, 1f, 1, 0, 1f);
    }

    public void playMountSound() {
        soundPool.play(mountSound, 1f, 1f, 1, 0, 1f);
    }

    /**
     * After release the pool can no longer play either sound.
     */
    public void release() {
        soundPool.release();
    }
}
