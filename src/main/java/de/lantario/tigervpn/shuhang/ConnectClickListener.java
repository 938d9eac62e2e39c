/*
 * Click handler that starts a connection, then calls i(true) on its popup, but only when
 * Utils.connectState is 0. In any other state the click does nothing.
 */
package de.lantario.tigervpn.shuhang;

import android.view.View;

class ConnectClickListener implements View.OnClickListener {

    final MainActivityListener outer;
    final per.goweii.anylayer.s popup;

    ConnectClickListener(MainActivityListener outer, per.goweii.anylayer.s popup) {
        this.outer = outer;
        this.popup = popup;
    }

    public void onClick(View v) {
        if (Utils.connectState == 0) {
            outer.activity.startConnect(0);
            popup.i(true);
        }
    }
    
}
