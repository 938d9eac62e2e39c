/*
 * Submit button of the phone popup. On each click it reads the EditText's current text and passes
 * it to submitPhone, which rejects an empty value.
 */
package de.lantario.tigervpn.shuhang;

import android.view.View;
import android.widget.EditText;

class PhoneSubmitClickListener implements View.OnClickListener {

    final PhoneInputPopupListener parent;
    final EditText phoneInput;

    PhoneSubmitClickListener(PhoneInputPopupListener parent, EditText phoneInput) {
        this.parent = parent;
        this.phoneInput = phoneInput;
    }

    public void onClick(View v) {
        parent.controller.submitPhone(phoneInput.getText().toString());
    }
    
}
