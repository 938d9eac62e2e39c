/*
 * Menu screen whose back layout is the only registered click target, and whose start marks
 * Utils.menuOpened for the main screen.
 */
package de.lantario.tigervpn.shuhang;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import de.lantario.tigervpn.R;

public class DPMenuActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sh_menu);
        findViewById(R.id.sh_menu_layout_back).setOnClickListener(this);
        // DPMainActivity.onResume reads it when the menu closes.
        Utils.menuOpened = true;
    }

    @Override
    public void onClick(View view) {
        // Any click finishes the menu whichever view sent it, since only the back layout has this
        // listener.
        finish();
    }
}
