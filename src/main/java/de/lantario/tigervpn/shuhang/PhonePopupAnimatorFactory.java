/*
 * Supplies the phone popup's two animators for a view by delegating a to b.m and b to b.p. The
 * controller argument is not kept.
 */
package de.lantario.tigervpn.shuhang;

import android.animation.Animator;
import android.view.View;

class PhonePopupAnimatorFactory implements per.goweii.anylayer.s.a {

    PhonePopupAnimatorFactory(PopupController controller) {
    }

    public Animator a(View view) {
        return per.goweii.anylayer.b.m(view);
    }

    public Animator b(View view) {
        return per.goweii.anylayer.b.p(view);
    }
    
}
