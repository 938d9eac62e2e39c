/*
 * When a(popup) is called, it looks up the cancel and confirm buttons by id and attaches their
 * listeners. Both listeners receive this object, and the confirm one uses its controller to reach
 * the activity.
 */
package de.lantario.tigervpn.shuhang;

import android.widget.Button;

import de.lantario.tigervpn.R;

class DisconnectPopupListener implements per.goweii.anylayer.s.b {

    final PopupController controller;

    DisconnectPopupListener(PopupController controller) {
        this.controller = controller;
    }

    public void a(per.goweii.anylayer.s popup) {
        ((Button) popup.l(R.id.sh_disconnect_pop_cancel)).setOnClickListener(new DisconnectCancelClickListener(this, popup));
        ((Button) popup.l(R.id.sh_disconnect_pop_confirm)).setOnClickListener(new DisconnectConfirmClickListener(this, popup));
    }

}
