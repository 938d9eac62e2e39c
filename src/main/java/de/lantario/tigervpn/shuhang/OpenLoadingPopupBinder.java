/*
 * Open-loading popup binder that inherits LoadingPopupBinder's empty binding and likewise keeps no
 * controller.
 */
package de.lantario.tigervpn.shuhang;

class OpenLoadingPopupBinder extends LoadingPopupBinder {

    OpenLoadingPopupBinder(PopupController controller) {
        super(controller);
    }
}
