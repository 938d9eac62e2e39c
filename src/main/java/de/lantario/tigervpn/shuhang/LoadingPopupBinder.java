/*
 * Binder whose a does nothing and whose constructor drops the controller, so no state is kept here
 * or inherited by subclasses.
 */
package de.lantario.tigervpn.shuhang;

/** The loading popups have no controls to bind. */
class LoadingPopupBinder implements per.goweii.anylayer.s.b {

    LoadingPopupBinder(PopupController controller) {
    }

    public void a(per.goweii.anylayer.s layer) {
    }
}
