/*
 * Callback that receives a single on or off result through onSpeak.
 */
package unnamed;

public interface SpeechResultListener {
    void onSpeak(boolean on);
}
