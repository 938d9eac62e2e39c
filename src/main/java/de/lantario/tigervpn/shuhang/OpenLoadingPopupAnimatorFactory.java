/*
 * Open-loading popup animations, inherited unchanged from DisconnectPopupAnimatorFactory with the
 * same controller.
 */
package de.lantario.tigervpn.shuhang;

class OpenLoadingPopupAnimatorFactory extends DisconnectPopupAnimatorFactory {

    OpenLoadingPopupAnimatorFactory(PopupController controller) {
        super(controller);
    }
}
