/*
 * When a(popup) is called, it finds the phone EditText and the submit Button and wires the button
 * to a PhoneSubmitClickListener.
 */
package de.lantario.tigervpn.shuhang;

import android.widget.Button;
import android.widget.EditText;

import de.lantario.tigervpn.R;

class PhoneInputPopupListener implements per.goweii.anylayer.s.b {

    final PopupController controller;

    PhoneInputPopupListener(PopupController controller) {
        this.controller = controller;
    }

    public void a(per.goweii.anylayer.s popup) {
        // Only the view reference is captured here, so the number typed later, at click time, is
        // what gets submitted.
        EditText input = (EditText) popup.l(R.id.sh_input_phone_edittext);
        ((Button) popup.l(R.id.sh_input_phone_button))
                .setOnClickListener(new PhoneSubmitClickListener(this, input));
    }
    
}
