/*
 * Loading popup animations, inherited unchanged from DisconnectPopupAnimatorFactory with the same
 * controller.
 */
package de.lantario.tigervpn.shuhang;

class LoadingPopupAnimatorFactory extends DisconnectPopupAnimatorFactory {

    LoadingPopupAnimatorFactory(PopupController controller) {
        super(controller);
    }
}
