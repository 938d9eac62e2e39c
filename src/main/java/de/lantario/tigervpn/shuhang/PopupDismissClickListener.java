/*
 * Click listener that calls i(true) on the popup it holds. The MainActivityListener argument is
 * not kept.
 */
package de.lantario.tigervpn.shuhang;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {

    final per.goweii.anylayer.s popup;

    PopupDismissClickListener(MainActivityListener outer, per.goweii.anylayer.s popup) {
        this.popup = popup;
    }

    public void onClick(View v) {
        popup.i(true);
    }
    
}
