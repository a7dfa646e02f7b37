/*
 * Speaks one of two fixed texts through the activity's text-to-speech helper: onText when the
 * listener reports true, offText otherwise. Any Exception from getting the helper or speaking is
 * logged and swallowed, so a speech failure does not reach the caller.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.GuideActivity;

public class SpeechCallback implements SpeechResultListener {
    final GuideActivity activity;
    final String onText;
    final String offText;

    public SpeechCallback(GuideActivity activity, String onText, String offText) {
        this.activity = activity;
        this.onText = onText;
        this.offText = offText;
    }

    @Override
    public void onSpeak(boolean on) {
        try {
            if(on) {
                GuideActivity.getTtsHelper(this.activity).speak(this.onText);
            } else {
                GuideActivity.getTtsHelper(this.activity).speak(this.offText);
            }
        } catch (Exception e) {
            Logger.error("TTS Error", e);
        }

    }
}
