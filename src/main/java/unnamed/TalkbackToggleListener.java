package unnamed;

import android.content.Intent;

/**
 * Listens for changes of the watched value and announces each change with a talkback-toggled broadcast.
 */
class TalkbackToggleListener implements OnValueChangedListener<Integer> {
    final AccessibilityServiceMonitor owner;

    TalkbackToggleListener(AccessibilityServiceMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Integer prevValue, Integer currValue) {
        Logger.verbose("onValueChanged! (" + prevValue + " ==> " + currValue + ")");
        Intent intent = new Intent("com.samsung.settings.action.talkback_toggled");
        owner.context.sendBroadcast(intent);
    }
}
