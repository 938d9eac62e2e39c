/*
 * Binds ServerInfo items into sh_server_cell rows. The constructor builds a fixed map from four
 * country keys to map images. D fills one row: the map and country name only for a selected item,
 * the city always, a signal icon chosen by ping, and a check icon.
 */
package de.lantario.tigervpn.shuhang;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.lantario.tigervpn.R;

import java.util.HashMap;
import java.util.Map;

public class ServerListAdapter extends e.b.a.c.a.k<ServerInfo, e.b.a.c.a.l> {

    /**
     * Keys must equal ServerInfo.getCountryKey values exactly, including case.
     */
    private Map<String, Integer> flagResIds = new HashMap<>();

    public ServerListAdapter() {
        super(R.layout.sh_server_cell);
        // The two arrays are parallel: index i pairs a country with its image, and the loop bound
        // of 4 matches their length.
        String[] countries = new String[]{"America", "France", "Germany", "India"};
        int[] mapIds = new int[]{R.mipmap.mj_map_america, R.mipmap.mj_map_france, R.mipmap.mj_map_germany, R.mipmap.mj_map_india};
        for (int i = 0; i < 4; i++) {
            this.flagResIds.put(countries[i], Integer.valueOf(mapIds[i]));
        }
    }

    protected void D(e.b.a.c.a.l helper, ServerInfo item) {
        ImageView mapImage = (ImageView) helper.M(R.id.sh_server_cell_image_map);
        TextView mapText = (TextView) helper.M(R.id.sh_server_cell_country);
        TextView cityText = (TextView) helper.M(R.id.sh_server_cell_city);
        ImageView pingImage = (ImageView) helper.M(R.id.sh_server_cell_image_signal);
        ImageView checkImage = (ImageView) helper.M(R.id.sh_server_cell_image_check);
        if (item.isSelected()) {
            mapImage.setVisibility(View.VISIBLE);
            mapText.setVisibility(View.VISIBLE);
            // A selected item's countryKey must be one of the four mapped keys, because get
            // returns null for any other key.
            mapImage.setImageResource(((Integer) this.flagResIds.get(item.getCountryKey())).intValue());
            mapText.setText(item.getCountryName());
        } else {
            mapImage.setVisibility(View.GONE);
            mapText.setVisibility(View.GONE);
        }
        cityText.setText(item.getCity());
        int ping = item.getPing();
        // Pings up to 5000, including the default 0, get mj_signal3; anything above gets
        // mj_signal2.
        if (ping <= 5000) {
            pingImage.setImageResource(R.mipmap.mj_signal3);
        } else if (ping > 5000) {
            pingImage.setImageResource(R.mipmap.mj_signal2);
        }
        // A row gets mj_check only when connectState is 2 and its adapter position equals
        // Utils.selectedIndex. Every other row is reset to corner_bg_white1, so a reused row drops
        // a previous check mark.
        if (Utils.connectState != 2 || Utils.selectedIndex != helper.j()) {
            checkImage.setImageResource(R.drawable.corner_bg_white1);
        } else {
            checkImage.setImageResource(R.mipmap.mj_check);
        }
    }
    
}
