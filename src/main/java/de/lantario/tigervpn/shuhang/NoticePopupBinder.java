/*
 * Binds the notice layer: a registers this object as the notice button's click listener, and the
 * click finishes the activity given at construction.
 */
package de.lantario.tigervpn.shuhang;

import android.app.Activity;
import android.view.View;

import de.lantario.tigervpn.R;

/** The notice's only button exits the app. */
class NoticePopupBinder implements per.goweii.anylayer.s.b, View.OnClickListener {

    final Activity activity;

    NoticePopupBinder(Activity activity) {
        this.activity = activity;
    }

    public void a(per.goweii.anylayer.s layer) {
        layer.l(R.id.sh_notice_button).setOnClickListener(this);
    }

    public void onClick(View v) {
        // Only this activity is finished; any others in the task stay.
        activity.finish();
    }
}
