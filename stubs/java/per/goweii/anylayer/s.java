// Stand-in for the AnyLayer popup library: a layer that shows a layout over an activity's content.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class s {

    /** Animators for showing ({@code a}) and dismissing ({@code b}) the layer's view. */
    public interface a {
        Animator a(View view);

        Animator b(View view);
    }

    /** Called once the layer's view exists, to bind it. */
    public interface b {
        void a(s layer);
    }

    /** Called when the layer is dismissed. */
    public interface c {
        void a(s layer);
    }

    final Activity activity;
    int layoutId;
    int backgroundColor;
    int gravity = Gravity.CENTER;
    a animators;
    boolean cancelOnTouchOutside = true;
    boolean cancelOnBack = true;
    private b initializer;
    private c dismissListener;
    private FrameLayout container;
    private View child;

    s(Activity activity) {
        this.activity = activity;
    }

    public s e(b initializer) {
        this.initializer = initializer;
        return this;
    }

    public s u(c dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public View l(int id) {
        return child.findViewById(id);
    }

    public void z() {
        if (container != null) {
            return;
        }
        container = new FrameLayout(activity);
        container.setBackgroundColor(backgroundColor);
        container.setFocusableInTouchMode(true);
        container.setOnClickListener(v -> {
            if (cancelOnTouchOutside) {
                i(true);
            }
        });
        container.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && cancelOnBack && event.getAction() == KeyEvent.ACTION_UP) {
                i(true);
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        child = LayoutInflater.from(activity).inflate(layoutId, container, false);
        ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity = gravity;
        child.setClickable(true);
        container.addView(child);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.requestFocus();
        if (initializer != null) {
            initializer.a(this);
        }
        if (animators != null) {
            animators.a(child).start();
        }
    }

    public void i(boolean animate) {
        final FrameLayout shown = container;
        if (shown == null) {
            return;
        }
        container = null;
        if (dismissListener != null) {
            dismissListener.a(this);
        }
        if (!animate || animators == null) {
            ((ViewGroup) shown.getParent()).removeView(shown);
            return;
        }
        Animator out = animators.b(child);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) shown.getParent()).removeView(shown);
            }
        });
        out.start();
    }
}
