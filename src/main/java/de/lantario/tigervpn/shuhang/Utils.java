/*
 * Process-wide state and helpers shared by the activities, tasks and tests: static fields hold the
 * connect state, the selection and the server list, and the helpers read and write the tigervpn
 * shared preferences. saveUserData stores the account from a JSON reply, and parseServerList
 * stores connect_time and rebuilds premiumServers. initConnectDuration then copies the stored
 * connect_time into timeoutSeconds, so it sees the value from the last parsed list. The send
 * methods each start one thread to post a record. The fields are plain statics with no locking,
 * and the tests reset them before each run.
 */
package de.lantario.tigervpn.shuhang;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Utils {
    public static final String prefsName = "tigervpn";
    // 0 idle, 1 connecting, 2 connected
    public static int connectState = 0;
    /**
     * Stands at 1000 once a connect has finished, as ConnectTest checks.
     */
    public static int progress = 0;
    /**
     * An index into premiumServers, so the default 0 selects the Random Region entry.
     */
    public static int selectedIndex = 0;
    // Index 0 is the "Random Region" entry, then the servers of the last user-info reply.
    public static List<ServerInfo> premiumServers = new ArrayList<>();
    public static boolean serversReady = false;
    public static TextView hourText;
    public static boolean skipReconnect = false;
    public static boolean menuOpened = false;
    public static int timeoutSeconds = 0;
    private static final Random random = new Random();

    public static String getUserId(Context context) {
        // Returns an empty string until saveUserData has stored an id.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("user_id", "");
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 when the package lookup fails.
            return 0;
        }
    }

    public static void saveUserData(String json, Context context) throws JSONException {
        JSONObject user = new JSONObject(json);
        // The getString calls throw before commit when user_id, password or method is missing, so
        // nothing is written; need_phone defaults to 0. commit writes synchronously, so a read
        // right after it sees the new values.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putString("user_id", user.getString("user_id"))
                .putString("password", user.getString("password"))
                .putString("method", user.getString("method"))
                .putInt("need_phone", user.optInt("need_phone", 0))
                .commit();
    }

    public static void parseServerList(String json, Context context) throws JSONException {
        JSONObject reply = new JSONObject(json);
        // connect_time is committed before the servers are parsed, so it stays saved even when a
        // later entry throws and premiumServers is left unchanged.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt("connect_time", reply.getInt("connect_time")).commit();
        List<ServerInfo> servers = new ArrayList<>();
        ServerInfo randomEntry = new ServerInfo();
        randomEntry.setCity("Random Region");
        servers.add(randomEntry);
        JSONArray list = reply.getJSONArray("servers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            ServerInfo server = new ServerInfo();
            server.setServerId(item.getInt("id"));
            server.setHost(item.getString("host"));
            server.setCountryKey(item.getString("country_key"));
            server.setCountryName(item.getString("country"));
            server.setCity(item.getString("city"));
            server.setLoad(item.getInt("load"));
            // The first server of a country heads its group with the country's map and name.
            server.setSelected(!server.getCountryKey().equals(servers.get(i).getCountryKey()));
            servers.add(server);
        }
        // The whole list replaces the field in one assignment, so a reader never sees a partly
        // built list.
        premiumServers = servers;
        serversReady = false;
    }

    public static void initConnectDuration(Context context) {
        // Reads 0 when no server list has been parsed yet.
        timeoutSeconds = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt("connect_time", 0);
    }

    /** A random number from min up to, not including, max. */
    public static int randomInt(int min, int max) {
        // nextInt throws when max is not above min; for example, randomInt(3, 7) returns 3, 4, 5
        // or 6.
        return min + random.nextInt(max - min);
    }

    public static void sendTrafficStats(Context context, String connectEvent, long getFileCost, long connectCost,
                                        String failReason, long connectTime, float traffic, int serviceId) {
        // Each call starts a new thread that nothing waits for, so records may reach the server in
        // any order.
        new Thread(new ConnectRecordTask(context, connectEvent, getFileCost, connectCost, failReason, connectTime,
                traffic, serviceId)).start();
    }

    public static void sendUsageRecord(Context context, String connectEvent, long getFileCost, long connectCost,
                                       String failReason, long connectTime, long traffic) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Unlike sendTrafficStats, this resolves the preferences on the caller's thread and hands
        // them to the task.
        new Thread(new ConnectRecordPrefsTask(preferences, connectEvent, getFileCost, connectCost, failReason,
                connectTime, traffic)).start();
    }

    public static void sendConnectRecord(Context context, String connectEvent, String failReason, int serviceId) {
        // Sends a record whose costs, time and traffic are all zero, carrying only the event, the
        // reason and the server id.
        sendTrafficStats(context, connectEvent, 0L, 0L, failReason, 0L, 0, serviceId);
    }
}
