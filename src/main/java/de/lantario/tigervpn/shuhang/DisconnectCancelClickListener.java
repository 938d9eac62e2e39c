/*
 * Cancel button of the disconnect popup: it only calls i(true) on that popup, and the parent
 * argument is not kept.
 */
package de.lantario.tigervpn.shuhang;

import android.view.View;

class DisconnectCancelClickListener implements View.OnClickListener {

    final per.goweii.anylayer.s popup;

    DisconnectCancelClickListener(DisconnectPopupListener parent, per.goweii.anylayer.s popup) {
        this.popup = popup;
    }

    public void onClick(View v) {
        popup.i(true);
    }
    
}
