/*
 * Mutable holder for one server entry: location, host, id, load, ping and a selected flag.
 * ServerListAdapter reads countryKey to pick a map image and shows the country only for selected
 * entries. Fields without initializers stay null or 0 until set.
 */
package de.lantario.tigervpn.shuhang;

public class ServerInfo {

    private String city;
    private String countryKey;
    private String countryName;
    private String host;
    private int load;
    /**
     * Because 0 is at or below the adapter's 5000 threshold, a server whose ping was never set
     * shows mj_signal3.
     */
    private int ping = 0;
    private boolean selected = false;
    private int serverId;

    public String getCity() {
        return this.city;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public String getCountryKey() {
        return this.countryKey;
    }

    public int getServerId() {
        return this.serverId;
    }

    public String getHost() {
        return this.host;
    }

    public int getPing() {
        return this.ping;
    }

    public int getLoad() {
        return this.load;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCountryKey(String countryKey) {
        this.countryKey = countryKey;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    public void setLoad(int load) {
        this.load = load;
    }
    
}
