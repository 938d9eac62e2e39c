/*
 * Dismiss listener that keeps the PopupController and, when its a is called, calls onSplashEnd on
 * the controller's activity.
 */
package de.lantario.tigervpn.shuhang;

/** Tells the activity when the open-loading popup is gone. */
class LayerDismissListener implements per.goweii.anylayer.s.c {

    final PopupController controller;

    LayerDismissListener(PopupController controller) {
        this.controller = controller;
    }

    public void a(per.goweii.anylayer.s layer) {
        controller.activity.onSplashEnd();
    }
}
