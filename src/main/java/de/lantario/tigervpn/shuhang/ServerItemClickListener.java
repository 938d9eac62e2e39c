/*
 * Handles a tap on a server row. When Utils.connectState is 2, it reports a disconnect, shows a
 * spinner and posts message 47 with the row position after 2000 ms. In any other state it posts 47
 * at once. Either way it then calls i(true) on the popup.
 */
package de.lantario.tigervpn.shuhang;

import android.os.Message;
import android.view.View;

class ServerItemClickListener implements e.b.a.c.a.f_2 {

    final MainActivityListener outer;
    final per.goweii.anylayer.s popup;

    ServerItemClickListener(MainActivityListener outer, per.goweii.anylayer.s popup) {
        this.outer = outer;
        this.popup = popup;
    }

    public void a(e.b.a.c.a.k adapter, View view, int position) {
        if (Utils.connectState == 2) {
            outer.activity.reportDisconnect(false);
            outer.activity.showLoadingSpinner();
            Message message = new Message();
            message.what = 47;
            // arg1 carries the tapped position to whatever handles code 47.
            message.arg1 = position;
            outer.activity.handler.sendMessageDelayed(message, 2000);
        } else {
            Message message = new Message();
            message.what = 47;
            message.arg1 = position;
            outer.activity.handler.sendMessage(message);
        }
        popup.i(true);
    }
    
}
