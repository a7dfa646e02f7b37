package unnamed;

import static org.robolectric.Shadows.shadowOf;
import android.animation.ValueAnimator;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.animation.AnimationUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PopupScratchTest {
    @Test
    public void va() {
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        va.addUpdateListener(a -> System.out.println("VU frac=" + a.getAnimatedFraction() + " play=" + a.getCurrentPlayTime() + " up=" + SystemClock.uptimeMillis() + " anim=" + AnimationUtils.currentAnimationTimeMillis() + " frame=" + Choreographer.getInstance().getFrameTime()));
        va.start();
        for (int i = 0; i < 3; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); System.out.println("VB " + SystemClock.uptimeMillis() + " " + va.getAnimatedValue() + " " + va.isRunning()); }
    }
}
