// Stand-in for the AnyLayer popup library: its ready-made show and dismiss animators.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public final class b {

    /** Fades the view in. */
    public static Animator c(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
    }

    /** Fades the view out. */
    public static Animator d(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
    }

    /** Zooms the view in. */
    public static Animator m(View view) {
        return zoom(view, 0.6f, 1f);
    }

    /** Zooms the view out. */
    public static Animator p(View view) {
        return zoom(view, 1f, 0.6f);
    }

    private static Animator zoom(View view, float from, float to) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to));
    }
}
