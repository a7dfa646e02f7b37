package unnamed;

import android.animation.TypeEvaluator;
import android.view.View;

/**
 * Interpolates a float alpha and applies it to the view on every frame.
 */
public class AlphaEvaluator implements TypeEvaluator<Float> {
    private final View view;

    public AlphaEvaluator(View view) {
        this.view = view;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float alpha = startValue + fraction * (endValue - startValue);
        view.setAlpha(alpha);
        return alpha;
    }
}
