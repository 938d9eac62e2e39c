// Stand-in for the AnyLayer popup library: a dialog layer and its builder calls.
package per.goweii.anylayer;

import android.app.Activity;

public class p extends s {

    p(Activity activity) {
        super(activity);
    }

    public p P(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public p L(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public p T(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public p O(s.a animators) {
        this.animators = animators;
        return this;
    }

    public p N(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    public s M(boolean cancelOnBack) {
        this.cancelOnBack = cancelOnBack;
        return this;
    }
}
