/*
 * Report popup animations, inherited unchanged from DisconnectPopupAnimatorFactory with the same
 * controller.
 */
package de.lantario.tigervpn.shuhang;

class ReportPopupAnimatorFactory extends DisconnectPopupAnimatorFactory {

    ReportPopupAnimatorFactory(PopupController controller) {
        super(controller);
    }
}
