/*
 * Shows a guide screen built from intent extras and, when a speech text is supplied, speaks it
 * through a TextToSpeech wrapper. TtsHelper reports to a SpeechCallback once the engine is ready,
 * telling it whether the device locale or English is in use, and the callback holds both texts. A
 * local-broadcast receiver for the headset disconnect action is registered in onCreate, and
 * onDestroy unregisters it and shuts the engine down.
 */
package com.samsung.android.hmt.vrsvc;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Locale;

import unnamed.HmtDisconnectReceiver;
import unnamed.Logger;
import unnamed.SpeechCallback;
import unnamed.SpeechResultListener;

/**
 * Guide screen: shows "message_text" with the drawable "icon_id" and, when "tts_text" is given,
 * speaks it (or "tts_text_eng" where the device language has no voice). Finishes on undock.
 */
public class GuideActivity extends ScreenActivity {

    private TtsHelper ttsHelper;
    private HmtDisconnectReceiver disconnectReceiver;

    public static TtsHelper getTtsHelper(GuideActivity activity) {
        return activity.ttsHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String message = intent.getStringExtra("message_text");
        // An icon id of 0, the default when the extra is absent, makes showScreen hide the icon.
        int iconId = intent.getIntExtra("icon_id", 0);
        showScreen(iconId, null, message);

        String ttsText = intent.getStringExtra("tts_text");
        // Without "tts_text" no engine is created, so ttsHelper stays null and getTtsHelper
        // returns null.
        if (ttsText != null) {
            String ttsTextEng = intent.getStringExtra("tts_text_eng");
            // When no English text is supplied, the same text is passed as both versions.
            ttsHelper = new TtsHelper(this,
                    new SpeechCallback(this, ttsText, ttsTextEng != null ? ttsTextEng : ttsText));
        }

        // Registered with LocalBroadcastManager, so only broadcasts sent through the same
        // in-process manager reach it.
        disconnectReceiver = new HmtDisconnectReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(disconnectReceiver,
                new IntentFilter("com.samsung.intent.action.HMT_DISCONNECTED"));
    }

    @Override
    protected void onDestroy() {
        if (disconnectReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
        if (ttsHelper != null) {
            ttsHelper.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Wraps TextToSpeech. Once the engine is ready the listener is told whether the device
     * language is available (true) or English is used instead (false).
     */
    public static class TtsHelper implements TextToSpeech.OnInitListener {
        private final TextToSpeech tts;
        private final SpeechResultListener listener;

        TtsHelper(Context context, SpeechResultListener listener) {
            this.listener = listener;
            this.tts = new TextToSpeech(context, this);
        }

        @Override
        public void onInit(int status) {
            Logger.verbose("tts onInit status=" + status);
            if (status != TextToSpeech.SUCCESS) {
                return;
            }
            // setLanguage returns LANG_AVAILABLE or a higher country or variant code when the
            // locale can be used, and negative codes for missing data or no support; only in that
            // negative case is English set.
            boolean localAvailable = tts.setLanguage(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE;
            if (!localAvailable) {
                tts.setLanguage(Locale.ENGLISH);
            }
            listener.onSpeak(localAvailable);
        }

        public void speak(String text) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "guide");
        }

        void shutdown() {
            tts.stop();
            tts.shutdown();
        }
    }
}
