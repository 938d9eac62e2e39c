/*
 * Confirm button of the disconnect popup. It first calls i(true) on the popup, then reaches the
 * main activity through the parent's controller and calls reportDisconnect(true).
 */
package de.lantario.tigervpn.shuhang;

import android.view.View;

class DisconnectConfirmClickListener implements View.OnClickListener {

    final DisconnectPopupListener parent;
    final per.goweii.anylayer.s popup;

    DisconnectConfirmClickListener(DisconnectPopupListener parent, per.goweii.anylayer.s popup) {
        this.parent = parent;
        this.popup = popup;
    }

    public void onClick(View v) {
        popup.i(true);
        parent.controller.activity.reportDisconnect(true);
    }
    
}
