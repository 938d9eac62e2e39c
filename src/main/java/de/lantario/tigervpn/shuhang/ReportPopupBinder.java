/*
 * Binds the disconnect report layer: the constructor takes the values, a writes them into the
 * report's text views and keeps the layer, and a click on the report button calls i(true) on that
 * kept layer. a must run before any click, since onClick uses the layer stored there and would
 * throw on null otherwise.
 */
package de.lantario.tigervpn.shuhang;

import android.view.View;
import android.widget.TextView;

import de.lantario.tigervpn.R;

/** Fills the disconnect report: the server's host, the time connected and the traffic in KB. */
class ReportPopupBinder implements per.goweii.anylayer.s.b, View.OnClickListener {

    final PopupController controller;
    final String host;
    final int connectedSeconds;
    final long upTraffic;
    final long downTraffic;
    private per.goweii.anylayer.s layer;

    ReportPopupBinder(PopupController controller, String host, int connectedSeconds, long upTraffic, long downTraffic) {
        this.controller = controller;
        this.host = host;
        this.connectedSeconds = connectedSeconds;
        this.upTraffic = upTraffic;
        this.downTraffic = downTraffic;
    }

    /**
     * The time splits seconds as in this trace: 3725 gives 3725/3600 = 1, 3725/60%60 = 2 and
     * 3725%60 = 5, shown as Time: 01h02m05s. Hours are padded to two digits but not capped, and
     * the traffic values are printed as given, with KB appended and no conversion.
     */
    public void a(per.goweii.anylayer.s layer) {
        this.layer = layer;
        ((TextView) layer.l(R.id.sh_report_text_server)).setText("Server: " + host);
        ((TextView) layer.l(R.id.sh_report_text_time)).setText(String.format("Time: %02dh%02dm%02ds",
                connectedSeconds / 3600, connectedSeconds / 60 % 60, connectedSeconds % 60));
        ((TextView) layer.l(R.id.sh_report_text_up)).setText("Up: " + upTraffic + "KB");
        ((TextView) layer.l(R.id.sh_report_text_down)).setText("Down: " + downTraffic + "KB");
        layer.l(R.id.sh_report_button).setOnClickListener(this);
    }

    public void onClick(View v) {
        layer.i(true);
    }
}
