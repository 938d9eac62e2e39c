/*
 * Notice popup animations inherited from DisconnectPopupAnimatorFactory, passing it a null
 * controller.
 */
package de.lantario.tigervpn.shuhang;

class NoticePopupAnimatorFactory extends DisconnectPopupAnimatorFactory {

    NoticePopupAnimatorFactory() {
        super(null);
    }
}
