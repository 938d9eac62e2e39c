/*
 * Runs the main screen of a VPN client: it connects to one server through a bound proxy service
 * and shows the connection's state in the UI. Server data comes from two sources, the user-info
 * response in onUserInfoLoaded and the service binding in onServiceReady. A connection attempt
 * starts in startConnect, moves through delayed handler messages and the hooks onConnectProgress,
 * onPrepareVpn and startProxy, and ends in onConnected or onConnectFailed. Shared state lives in
 * static Utils fields (connectState 0 idle, 1 connecting, 2 connected; selectedIndex; progress)
 * and in local flags that each new attempt resets. Foreground tracking and onAutoConnectCheck
 * decide whether a background session stays up.
 */
package de.lantario.tigervpn.shuhang;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kochava.base.Tracker;

import de.lantario.tigervpn.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Acts as its own click listener for every button bound in bindViews, and as the callback for the
 * proxy service connection made in initServiceConnection.
 */
public class DPMainActivity extends BaseVpnActivity implements View.OnClickListener, ShadowsocksServiceConnection.ServiceCallback {
    private ShadowsocksServiceConnection serviceConnection;
    private com.github.shadowsocks.q.c_2 proxyService;
    /*主要ui*/
    private TextView statusText;
    private TextView subtitleText;
    private RelativeLayout randomLayout;
    private ImageView randomMapImage;
    private TextView cityText;
    private RelativeLayout stopLayout;
    public TextView timeText;
    private RelativeLayout serverLayout;
    public NestedScrollView notConnectedLayout;
    private RelativeLayout startLayout;
    private ImageView connectedMapImage;
    public NestedScrollView connectedLayout;
    private TextView recordServerText;
    private ImageView startImage;
    public RelativeLayout bannerLayout;
    private RelativeLayout addHourLayout;
    private ObjectAnimator rotationAnimator;
    private ObjectAnimator loadingAnimator;
    /*流量图标相关*/
    private RelativeLayout flowUpLayout;
    private RelativeLayout flowDownLayout;
    private TextView flowUpText;
    private TextView flowDownText;
    private RelativeLayout repairLayout;
    public PopupController popupController;
    public ConnectController sessionController;

    public ImageView serverLoadingImage;
    /**
     * Stays empty until onUserInfoLoaded stores a response whose error_code is 0. onServiceReady
     * checks its length to decide whether the JSON can be pushed yet.
     */
    private String serverJson = "";
    private long uploadKb = 0;
    private long downloadKb = 0;
    /**
     * Wall-clock milliseconds, set once per attempt by startProxy. Zero means the proxy has not
     * been started for this attempt, and onConnectProgress uses that to pick between its waiting
     * phase and its checking phase.
     */
    private long connectStartTime = 0;
    /**
     * Set by onConnected. connectedAtTime - connectStartTime is reported as the connect duration:
     * a start at 1500 and a connection at 4700 report 3200 ms.
     */
    private long connectedAtTime = 0;
    /**
     * Marks a start as wanted. onConnectProgress clears it when it posts message 0, so one request
     * produces one message.
     */
    private boolean startQueued = false;
    /**
     * Makes onPrepareVpn run its prepare or start at most once per attempt. startConnect resets
     * it.
     */
    private boolean vpnPrepareStarted = false;
    /**
     * Cleared by onStop only when no process of this package is in the foreground. onResume uses
     * the false value to run its return-from-background steps once.
     */
    private boolean appInForeground = true;
    /**
     * True once the 500 ms traffic interval has been requested, either by onStart or as a fallback
     * in onConnected.
     */
    private boolean trafficStarted = false;
    private boolean statsStarted = false;
    /**
     * True from the Z0 call in onAutoConnectCheck until n1() reports true, so the service is not
     * asked to start twice.
     */
    private boolean autoConnectInProgress = false;
    /**
     * Set when an auto-connect completes. stopProxy, stopProxyQuietly and startConnect clear it,
     * which ends the once-a-second check in onAutoConnectCheck.
     */
    private boolean vpnReady = false;
    /**
     * Set by onConnectTimeout. Once the connection is up, onConnectProgress turns it into message
     * 2 instead of waiting longer.
     */
    private boolean pendingReconnect;
    /**
     * Amount onProgressStep adds per call. onConnectProgress computes it so four calls cover the
     * gap to 1000.
     */
    private int progressStep = 0;
    /**
     * Set in onCreate when VPN permission is already granted. onAutoConnectCheck consumes it once
     * to choose the prepareConnected path over onAutoConnected.
     */
    private boolean resumeConnect = false;
    /**
     * Starts an attempt for the list position given, where 0 is the random entry. It refuses while
     * connecting or while a phone number is still required, then resets the per-attempt flags,
     * sets connectState 1 and progress 0, and posts the progress and timeout messages. Finally it
     * schedules the start, either at once or, for the random entry, when a best server is known.
     */
    final void startConnect(int position) {
        e.e.a.f_2.a(this,"start_connect");
        Tracker.sendEvent(new Tracker.Event(18));
        Utils.sendTrafficStats(this,"connect_start",0L,0L,"",0L,0,0);
        if(Utils.connectState==1){
            Toast.makeText(this,"Connecting, please wait", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences pref = getSharedPreferences(Utils.prefsName, MODE_PRIVATE);
        // A stored need_phone of 1 together with has_send_phone false opens the phone input in
        // place of the connect, and no state changes.
        if(pref.getInt("need_phone", 0)==1&&!pref.getBoolean("has_send_phone", false)){
            popupController.showInputPhone();
            return;
        }
        autoConnectInProgress = false;
        vpnReady = false;
        statsStarted = false;
        vpnPrepareStarted = false;
        startQueued = false;
        pendingReconnect = false;
        // Clearing these flags and the start time lets a new attempt reuse startProxy and the
        // onConnectProgress steps. A stale connectStartTime would make startProxy return at once.
        connectStartTime = 0;
        Utils.connectState=1;
        Utils.progress=0;
        Utils.selectedIndex=position;
        // Both messages are posted on every attempt: message 11 after 100 ms and message 12 about
        // ten seconds after that.
        handler.sendEmptyMessageDelayed(11,100);
        handler.sendEmptyMessageDelayed(12,10200);
        // When Q0() is true, the server at index g1() is saved as best_id and best_ip, which
        // onAutoConnectCheck reads later. Any exception, including one from a null proxyService,
        // is swallowed so the attempt continues.
        try {
            if (proxyService.Q0()) {
                pref.edit().putInt("best_id", Utils.premiumServers.get(proxyService.g1()).getServerId()).commit();
                pref.edit().putString("best_ip", Utils.premiumServers.get(proxyService.g1()).getHost()).commit();
            }
        }
        catch (Exception e){

        }
        showConnectingState();
        // Position 0 is the random entry. If Q0() is false here, nothing is scheduled and the
        // start is left to onConnectProgress, which queues it once Q0() returns true and no VPN
        // prepare has begun.
        if(position==0){
            try {
                if (this.proxyService.Q0()) {
                    Utils.selectedIndex = proxyService.g1();
                    pref.edit().putInt("best_id", Utils.premiumServers.get(proxyService.g1()).getServerId()).commit();
                    pref.edit().putString("best_ip", Utils.premiumServers.get(proxyService.g1()).getHost()).commit();
                    scheduleStart();
                }
            } catch (Exception e) {

            }
        }
        else
            scheduleStart();
    }

    /**
     * Stopping goes through the disconnect popup, so no proxy call is made here.
     */
    private void requestStop(final int i) {
        popupController.showDisconnectPopup();
    }

    /**
     * Loads or refreshes the server list through the user account. The flag only controls the
     * spinner.
     */
    private void loadServers(boolean loading) {
        // While connected, the list in use is left as it is.
        if(Utils.connectState==2)
            return;
        if(loading){
            showLoadingSpinner();
        }
        String id = Utils.getUserId(this);
        // With no stored user id, an account is created first; otherwise the existing user's info
        // is fetched.
        if(id.length()==0) {//还没有添加客户id
            startCreateUser();
        } else {
            fetchUserInfo();
        }
    }
    private void scheduleStart() {
        // onConnectProgress also reads startQueued, so a start queued here is not sent twice.
        startQueued = true;
        handler.sendEmptyMessage(0);
    }
    /**
     * Pushes the stored server JSON into the service through K0 and then checks whether an
     * auto-connect can start. Does nothing before the service is bound.
     */
    private void applyServerJson() {
        try {
            if (proxyService != null) {
                proxyService.K0(serverJson);
                checkVpnPermission();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Repair drops the current session, shows the spinner and, 2 s later, posts message 47.
     */
    private void startRepair() {
        Utils.sendTrafficStats(this,"click_repair",0L,0L,"",0L,0,0);
        e.e.a.f_2.a(this,"click_repair");
        try {
            reportDisconnect(false);
            showLoadingSpinner();
            Message msg = new Message();
            msg.what=47;
            // arg1 holds the M0() value read now, before the stop and the 2 s delay.
            msg.arg1 = proxyService.M0();
            handler.sendMessageDelayed(msg, 2000);
        } catch (Exception e) {

        }
    }
    /**
     * Opens the server list as a layer over the screen. Ping values are copied from the service
     * the first time Q0() is true, and the static Utils.serversReady flag keeps that from running
     * again.
     */
    private void showServerList(){
        try {
            if (proxyService.Q0() && !Utils.serversReady) {
                for (int i = 0; i < Utils.premiumServers.size(); i++) {
                    Utils.premiumServers.get(i).setPing(proxyService.a1(i));
                }
                Utils.serversReady = true;
            }
        } catch (Exception e) {
        }

        // Sets up the layer's layout, background colour, gravity, enter and exit animators, and
        // the N/M flags before the layer is built.
        per.goweii.anylayer.p builder = per.goweii.anylayer.c_2
                .a(DPMainActivity.this);
        builder.P(R.layout.sh_server_list);
        builder.L(Color.parseColor("#161E4D"));
        builder.T(Gravity.CENTER);
        builder.O(new per.goweii.anylayer.s.a() {
            @Override
            public Animator a(View view) {
                return per.goweii.anylayer.b.c(view);
            }

            @Override
            public Animator b(View view) {
                return per.goweii.anylayer.b.d(view);
            }
        });
        builder.N(false);
        per.goweii.anylayer.s layer = builder.M(true);

        // Views in the layer exist only once it is shown, so they are looked up and bound inside
        // this listener rather than here.
        layer.e(new MainActivityListener(DPMainActivity.this) {
            @Override
            public void a(per.goweii.anylayer.s layer) {
                RecyclerView listView = (RecyclerView)layer.l(R.id.sh_server_list_list);
                listView.setLayoutManager(new LinearLayoutManager(DPMainActivity.this));
                ServerListAdapter adapter = new ServerListAdapter();
                adapter.f0(Utils.premiumServers);
                listView.setAdapter(adapter);
                adapter.h0(new ServerItemClickListener(this,layer));

                RelativeLayout backLayout = (RelativeLayout)layer.l(R.id.sh_server_list_layout_back);
                backLayout.setOnClickListener(new PopupDismissClickListener(this,layer));
                RelativeLayout topLayout = (RelativeLayout)layer.l(R.id.sh_server_list_top_layout);
                topLayout.setOnClickListener(new ConnectClickListener(this,layer));
                ImageView mapImage = (ImageView)layer.l(R.id.sh_server_list_image_map);
                TextView cityText = (TextView)layer.l(R.id.sh_server_list_country);
                ImageView checkImage = (ImageView)layer.l(R.id.sh_server_list_check);
                TextView checkText = (TextView)layer.l(R.id.sh_server_list_top_text);
                // When connected, the top entry shows the server in use, using the same four
                // country-key-to-map table as the main screen.
                if(Utils.connectState==2) {//已连接
                    Map<String, Integer> map = new HashMap<>();
                    map.put("America", R.mipmap.mj_map_america);
                    map.put("France", R.mipmap.mj_map_france);
                    map.put("Germany", R.mipmap.mj_map_germany);
                    map.put("India", R.mipmap.mj_map_india);
                    mapImage.setImageResource(map.get(Utils.premiumServers.get(Utils.selectedIndex).getCountryKey()));
                    cityText.setText(Utils.premiumServers.get(Utils.selectedIndex).getCountryName());
                    checkImage.setImageResource(R.mipmap.mj_check);
                    checkText.setText("Now Connected");
                }

            }
        });
        layer.z();
    }
    /**
     * Switches the UI to connected for a session with the given seconds. It stops the connecting
     * spinner, saves the chosen server to preferences and starts the once-a-second message 3 cycle
     * that onSessionTick continues.
     */
    private void showConnectedState(int seconds) {
        if(rotationAnimator!=null){
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        startImage.setImageResource(R.mipmap.mj_start);
        startImage.animate().rotation(0).setDuration(60).start();
        sessionController.onConnected();
        sessionController.updateViews();
        // The saved "index" is what onServiceReady restores when the app reopens on a session that
        // is still running.
        SharedPreferences pref = getSharedPreferences(Utils.prefsName, MODE_PRIVATE);
        pref.edit().putInt("index", Utils.selectedIndex).commit();
        pref.edit().putString("now_map", Utils.premiumServers.get(Utils.selectedIndex).getCountryKey()).commit();
        pref.edit().putString("now_country", Utils.premiumServers.get(Utils.selectedIndex).getCountryName()).commit();
        pref.edit().putString("now_city", Utils.premiumServers.get(Utils.selectedIndex).getCity()).commit();
        connectedLayout.setVisibility(View.VISIBLE);
        notConnectedLayout.setVisibility(View.GONE);
        addHourLayout.setVisibility(View.VISIBLE);
        repairLayout.setVisibility(View.VISIBLE);
        flowUpLayout.setVisibility(View.VISIBLE);
        flowDownLayout.setVisibility(View.VISIBLE);
        PopupController.updateTimerText(0,seconds);
        // Starts the timer cycle. onSessionTick posts message 3 again each second while the
        // session lasts.
        handler.sendEmptyMessageDelayed(3, 1000);
        sessionController.showConnectedViews();
        //地图
        Map<String,Integer> map = new HashMap<>();
        map.put("America",R.mipmap.mj_map_america);
        map.put("France",R.mipmap.mj_map_france);
        map.put("Germany",R.mipmap.mj_map_germany);
        map.put("India",R.mipmap.mj_map_india);
        connectedMapImage.setImageResource(map.get(Utils.premiumServers.get(Utils.selectedIndex).getCountryKey()));
        recordServerText.setText(Utils.premiumServers.get(Utils.selectedIndex).getCity());
    }
    /**
     * Shows the connecting look for Utils.selectedIndex. Index 0 shows the random map, and any
     * other index shows that server's map and city.
     */
    private void showConnectingState() {
        statusText.setText("Status : Connecting" );
        subtitleText.setText("WAITING…");

        startLayout.setBackgroundResource(R.mipmap.mj_connecting_bg);

        if(Utils.selectedIndex == 0) {
            randomMapImage.setImageResource(R.mipmap.mj_random);
            cityText.setText("Random Region");
        }
        else {
            Map<String, Integer> map = new HashMap<>();
            map.put("America", R.mipmap.mj_map_america);
            map.put("France", R.mipmap.mj_map_france);
            map.put("Germany", R.mipmap.mj_map_germany);
            map.put("India", R.mipmap.mj_map_india);
            randomMapImage.setImageResource(map.get(Utils.premiumServers.get(Utils.selectedIndex).getCountryKey()));
            cityText.setText(Utils.premiumServers.get(Utils.selectedIndex).getCity());
        }

        //转圈
        startImage.setImageResource(R.mipmap.mj_loading);
        rotationAnimator = ObjectAnimator.ofFloat(startImage,"rotation",0f,360f);
        rotationAnimator.setInterpolator(new LinearInterpolator());//不停顿
        rotationAnimator.setDuration(1000);
        // The very large repeat count keeps the 1 s turn going until showConnectedState or
        // showDisconnectedState cancels it.
        rotationAnimator.setRepeatCount(100000000);
        rotationAnimator.start();
    }
    /**
     * Inflates the layout and binds views and click listeners. It writes
     * sessionController.addHourText, so onCreate must build the ConnectController before calling
     * this.
     */
    private void bindViews() {
        setContentView(R.layout.sh_main);
        bannerLayout = findViewById(R.id.sh_main_layout_banner);
        notConnectedLayout = findViewById(R.id.sh_main_layout_not_connected);
        statusText = findViewById(R.id.sh_main_layout_not_connected_text_1);
        subtitleText = findViewById(R.id.sh_main_layout_not_connected_text_2);
        startLayout = findViewById(R.id.sh_main_layout_not_connected_start);
        startLayout.setOnClickListener(this);
        startImage = findViewById(R.id.sh_main_layout_not_connected_image_center);
        randomLayout = findViewById(R.id.sh_main_layout_not_connected_random);
        randomLayout.setOnClickListener(this);
        randomMapImage = findViewById(R.id.sh_main_layout_not_connected_map);
        cityText = findViewById(R.id.sh_main_layout_not_connected_city);
        connectedLayout = findViewById(R.id.sh_main_layout_connected);
        stopLayout = findViewById(R.id.sh_main_layout_connected_stop);
        stopLayout.setOnClickListener(this);
        // The same view is also stored in static Utils.hourText, so code outside this class can
        // update the time text.
        timeText = Utils.hourText = findViewById(R.id.sh_main_layout_connected_text_time);
        serverLayout = findViewById(R.id.sh_main_layout_connected_server);
        serverLayout.setOnClickListener(this);
        connectedMapImage = findViewById(R.id.sh_main_layout_connected_image_map);
        recordServerText = findViewById(R.id.sh_main_layout_connected_text_server);
        sessionController.addHourText = findViewById(R.id.sh_main_add_hour1_text);
        //流量
        flowUpLayout = findViewById(R.id.sh_main_layout_flow_up);
        flowDownLayout = findViewById(R.id.sh_main_layout_flow_down);
        flowUpText = findViewById(R.id.sh_main_text_flow_up);
        flowDownText = findViewById(R.id.sh_main_text_flow_down);
        //服务器图标
        serverLoadingImage = findViewById(R.id.sh_main_server_loading_image);

        RelativeLayout menuLayout = findViewById(R.id.sh_main_layout_menu);
        menuLayout.setOnClickListener(this);

        addHourLayout = findViewById(R.id.sh_main_layout_add_hour1);
        addHourLayout.setOnClickListener(this);

        repairLayout = findViewById(R.id.sh_main_layout_repair);
        repairLayout.setOnClickListener(this);
    }
    /**
     * Resets the screen to idle: it stops the connecting spinner, hides the connected, add-hour,
     * repair and traffic views, and shows the random region again.
     */
    private void showDisconnectedState(int position) {
        if(rotationAnimator!=null){
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        SpannableString spannableString = new SpannableString("Status : Not Connected");
        // Colours the two parts of the 22-character text: 0–8 is "Status :" in white, and 9–22 is
        // "Not Connected".
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")),0,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F36082")),9,22,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        statusText.setText(spannableString);
        startLayout.setBackgroundResource(R.mipmap.mj_not_connect_bg);
        subtitleText.setText("START");
        sessionController.showDisconnectedViews();
        connectedLayout.setVisibility(View.GONE);
        notConnectedLayout.setVisibility(View.VISIBLE);
        addHourLayout.setVisibility(View.GONE);
        repairLayout.setVisibility(View.GONE);
        flowUpLayout.setVisibility(View.GONE);
        flowDownLayout.setVisibility(View.GONE);
        randomMapImage.setImageResource(R.mipmap.mj_random);
        cityText.setText("Random Region");
    }
    /**
     * Shows the server-loading spinner. Any earlier animator is cancelled before it is replaced,
     * so only one rotation runs on the image.
     */
    final void showLoadingSpinner() {
        serverLoadingImage.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(serverLoadingImage,"rotation",0f,360f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(100000000);
        if(loadingAnimator!=null)
            loadingAnimator.cancel();
        loadingAnimator = animator;
        animator.start();
    }
    /**
     * Called when the service binds. A positive A0() value means a session is already running, so
     * the connected UI is rebuilt from the service's o1() server list and the saved index, without
     * a new connect.
     */
    @Override
    public void onServiceReady(com.github.shadowsocks.q.c_2 proxyService) {
        this.proxyService = proxyService;
        // 同步当前状态
        try {
            int secs = proxyService.A0();
            if (secs > 0) {
                if(serverLoadingImage!=null) {
                    serverLoadingImage.setVisibility(View.GONE);
                    if(loadingAnimator!=null)
                        loadingAnimator.cancel();
                }
                Utils.parseServerList(this.proxyService.o1(), this);
                Utils.selectedIndex = getSharedPreferences(Utils.prefsName, MODE_PRIVATE).getInt("index", 0);
                Utils.connectState = 2;
                showConnectedState(secs);
                sessionController.prepareConnected();
                sessionController.updateViews();
                Utils.sendConnectRecord(this,"enter_with_service","",0);
            }
            // The server list and the service binding can arrive in either order. Whichever comes
            // second pushes the JSON, and onUserInfoLoaded covers the other order.
            if (serverJson.length() > 0) {
                applyServerJson();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts message 39 only when idle, when n1() and G0() are both false, and when
     * VpnService.prepare returns null, meaning permission was already granted, so no system dialog
     * is needed.
     */
    private void checkVpnPermission() {
        try {
            if (Utils.connectState == 0 && !proxyService.n1()&&!proxyService.G0() && VpnService.prepare(this) == null) {
                handler.sendEmptyMessageDelayed(39,100);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Starts the proxy for Utils.selectedIndex using the stored password and method, with
     * defaults, on port 443. A non-zero connectStartTime allows only one start per attempt.
     */
    private void startProxy() {
        if (connectStartTime > 0) {
            return;
        }
        // The time is stored before the n1() check, so even when the service is already running
        // the attempt counts as started and onConnectProgress moves to its checking phase.
        connectStartTime = new Date().getTime();
        try {
            if (proxyService.n1()) {
                return;
            }
            SharedPreferences pref = getSharedPreferences(Utils.prefsName, MODE_PRIVATE);
            proxyService.Z0(Utils.premiumServers.get(Utils.selectedIndex).getServerId(), Utils.premiumServers.get(Utils.selectedIndex).getHost(), pref.getString("password", "password"), pref.getString("method", "aes-256-cfb"),443);
        } catch (Exception e) {
            // Message 1 is the failure code this class posts from every failed start path,
            // including a refused permission and a lost connection during progress.
            handler.sendEmptyMessage(1);
        }
    }
    private void initServiceConnection() {
        serviceConnection = new ShadowsocksServiceConnection(true);
        serviceConnection.connect(this,this);
    }
    /**
     * Extends the session by whole hours, converted to seconds for s1: 2 hours becomes 7200. A
     * failure in the service call is ignored, and onHoursAdded still runs.
     */
    public void setAddHours(int newHours) {
        try {
            proxyService.s1(newHours * 3600);
        }
        catch (Exception e){

        }
        sessionController.onHoursAdded();
    }
    /**
     * Stops the service and resets the UI and the shared state to idle.
     */
    private void stopProxy(boolean updateBestServer) {
        try {
            vpnReady = false;
            Utils.connectState = 0;
            try {
                if (proxyService != null) {
                    proxyService.T0();
                }
            } catch (Exception e) {
            }
            // The UI reset happens before selectedIndex goes back to 0, because it runs while the
            // previous index is still set.
            showDisconnectedState(Utils.selectedIndex);
            Utils.selectedIndex = 0;
        } catch (Exception e) {
        }
    }

    /**
     * Stops only the service. connectState and the UI stay as they are, which the background path
     * in onAutoConnectCheck and onReconnect rely on.
     */
    private void stopProxyQuietly() {
        try {
            vpnReady = false;
            if (proxyService != null) {
                proxyService.T0();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void handleMessageHook(Message msg) {
        super.handleMessageHook(msg);
    }

    @Override
    protected void onUpgradeRequired() {
        sessionController.showUpgrade();
    }
    @Override
    protected void onNoticeShown() {
        super.onNoticeShown();
        sessionController.onNoticeShown();
    }
    @Override
    protected void onShowLoading() {
        sessionController.showLoading();
    }
    @Override
    protected void onHideLoading() {
        sessionController.hideLoading();
    }

    @Override
    protected void onShowPhoneInput() {
        sessionController.showPhoneInput();
    }

    @Override
    protected void onShowPrompt() {
        sessionController.showPrompt();
    }

    @Override
    protected void onRestoreState() {
        sessionController.restoreState();
    }

    @Override
    protected void onSetupViews() {
        sessionController.updateViews();
    }
    /**
     * Shows a toast and retries at once without the spinner. onUserCreateFailed also comes here.
     */
    @Override
    protected void onUserInfoFailed() {
        super.onUserInfoFailed();
        Toast.makeText(this,"Load failed",Toast.LENGTH_SHORT).show();
        loadServers(false);
    }

    /**
     * Runs the auto-connect cycle while idle. It starts the service with the saved best server,
     * posts message 39 every 100 ms until n1() is true, then every second while the app is in the
     * foreground. When the app goes to the background, the session is stopped unless
     * Utils.skipReconnect is set.
     */
    @Override
    protected void onAutoConnectCheck() {
        try {
            if (Utils.connectState != 0) {
                return;
            }
            if (proxyService == null) {
                return;
            }
            // A start is tried only when nothing is pending or ready and the service reports
            // neither G0() nor n1().
            if (!autoConnectInProgress && !vpnReady && !proxyService.G0() && !proxyService.n1()) {
                if (!isAppInForeground()) {
                    return;
                }
                autoConnectInProgress = true;
                try {
                    SharedPreferences pref = getSharedPreferences(Utils.prefsName, MODE_PRIVATE);
                    if (proxyService.Q0()) {
                        pref.edit().putInt("best_id", Utils.premiumServers.get(proxyService.g1()).getServerId()).commit();
                        pref.edit().putString("best_ip", Utils.premiumServers.get(proxyService.g1()).getHost()).commit();
                    }
                    // Falls back to best_id 0 and an empty host when nothing has been saved.
                    proxyService.Z0(pref.getInt("best_id", 0), pref.getString("best_ip",""), pref.getString("password", "password"), pref.getString("method", "aes-256-cfb"),443);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (autoConnectInProgress) {
                if (proxyService != null && proxyService.n1()) {
                    autoConnectInProgress = false;
                    vpnReady = true;
                    // On a cold start with permission granted, the resumeConnect path runs once
                    // and posts message 44 after 2 s. Later auto-connects use onAutoConnected.
                    if(resumeConnect){
                        resumeConnect = false;
                        sessionController.prepareConnected();
                        handler.sendEmptyMessageDelayed(44, 2000);
                    }
                    else
                        sessionController.onAutoConnected();
                    handler.sendEmptyMessageDelayed(39, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(39, 100);
                }
            }
            if (vpnReady) {
                if (isAppInForeground()) {
                    handler.sendEmptyMessageDelayed(39, 1000);
                } else {
                    // skipReconnect lets one trip to the background pass without stopping the
                    // session, and is cleared once used.
                    if (Utils.skipReconnect) {
                        Utils.skipReconnect = false;
                    } else {
                        stopProxyQuietly();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onConnecting() {
        super.onConnecting();
        sessionController.onConnecting();
    }
    @Override
    protected void onConnectStateUpdated() {
        super.onConnectStateUpdated();
        sessionController.onConnectStateUpdated();
    }
    @Override
    protected void onDisconnected2() {
        super.onDisconnected2();
        sessionController.onDisconnected();
    }
    @Override
    protected void onServerChanged() {
        super.onServerChanged();
        sessionController.onServerChanged();
    }
    /**
     * Closes the open-loading popup before refreshing. sessionController can be null here, so it
     * is checked.
     */
    @Override
    protected void onRefreshUi() {
        popupController.dismissOpenLoading();
        if (sessionController != null) {
            sessionController.refreshUi();
        }
    }
    /**
     * The reported duration is connectedAtTime - connectStartTime in milliseconds, both set during
     * this attempt.
     */
    @Override
    protected void onConnectSucceeded(int serverId) {
        Utils.sendTrafficStats(this,"connect_success",0L,connectedAtTime-connectStartTime,"",0L,0,serverId);
        e.e.a.f_2.a(this,"connect_success");
        Tracker.sendEvent(new Tracker.Event(10));
    }
    /**
     * Reports the session length together with the total of the upload and download kilobyte
     * counts from the last onTrafficStats.
     */
    @Override
    protected void onConnectStopped(int seconds) {
        /*connect_stop*/
        Utils.sendUsageRecord(this,"connect_stop",0L,0L,"",seconds,uploadKb+downloadKb);
        e.e.a.f_2.a(this,"stop_connect");
    }

    @Override
    protected void onPhoneSubmitted() {
        super.onPhoneSubmitted();
        popupController.markPhoneSent();
    }

    @Override
    protected void onPhoneSubmitFailed() {
        super.onPhoneSubmitFailed();
        popupController.showNetworkError();
    }

    /**
     * Asks for VPN permission once per attempt. If the system returns an intent, it is shown with
     * request code 100 and onActivityResult continues. A null intent means permission is already
     * held, so startProxy runs directly.
     */
    @Override
    protected void onPrepareVpn() {
        super.onPrepareVpn();
        if (vpnPrepareStarted) {
            return;
        }
        vpnPrepareStarted = true;
        Intent prepare = VpnService.prepare(this);
        if (prepare != null) {
            try {
                startActivityForResult(prepare, 100);
            } catch (Exception e) {
                handler.sendEmptyMessage(1);
            }
        } else {
            startProxy();
        }
    }

    /**
     * Each timer tick keeps the session only while A0() is positive and n1() is true. In that case
     * it updates the timer text, posts message 18 and posts the next tick 1 s later. Any other
     * case, including A0() reaching 0, ends the session through stopProxy.
     */
    @Override
    protected void onSessionTick() {
        super.onSessionTick();
        try {
            if(proxyService!=null){
                if(Utils.connectState==2) {
                   int secs = proxyService.A0();
                    if(secs>0&&proxyService.n1()){
                        PopupController.updateTimerText(Utils.selectedIndex,secs);
                        handler.sendEmptyMessage(18);
                        handler.sendEmptyMessageDelayed(3, 1000);
                    }
                    else
                        stopProxy(secs==0);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs only while connecting, in two phases. Before startProxy has set a time, it waits for a
     * best server and posts the queued start. After that, it checks the service each 100 ms until
     * the connection is ready, lost, or marked for reconnect.
     */
    @Override
    protected void onConnectProgress() {
        super.onConnectProgress();
        if(Utils.connectState==1){
            try {
                // Example: a progress of 980 plus a random 25 gives 1005, which is then held at
                // 990.
                Utils.progress+= Utils.randomInt(10,31);
                // Keeps the bar below full until the connection is confirmed. The last stretch to
                // 1000 is added only in onProgressStep.
                if(Utils.progress>990) Utils.progress = 990;
                if(connectStartTime==0){
                    // For the random entry, entry 0 takes on the id, host, country and city of the
                    // server at index g1(), so the later code, which reads selectedIndex 0,
                    // connects to that server.
                    if(proxyService!=null&&proxyService.Q0()&&!vpnPrepareStarted){
                        startQueued = true;
                        Utils.premiumServers.get(0).setServerId(Utils.premiumServers.get(proxyService.g1()).getServerId());
                        Utils.premiumServers.get(0).setHost(Utils.premiumServers.get(proxyService.g1()).getHost());
                        Utils.premiumServers.get(0).setCountryName(Utils.premiumServers.get(proxyService.g1()).getCountryName());
                        Utils.premiumServers.get(0).setCity(Utils.premiumServers.get(proxyService.g1()).getCity());
                        Utils.premiumServers.get(0).setCountryKey(Utils.premiumServers.get(proxyService.g1()).getCountryKey());
                        SharedPreferences pref = getSharedPreferences(Utils.prefsName, MODE_PRIVATE);
                        pref.edit().putInt("best_id", Utils.premiumServers.get(proxyService.g1()).getServerId()).commit();
                        pref.edit().putString("best_ip", Utils.premiumServers.get(proxyService.g1()).getHost()).commit();
                    }
                    if (startQueued) {
                        startQueued = false;
                        handler.sendEmptyMessage(0);
                    }
                    handler.sendEmptyMessageDelayed(11,100);
                }
                if(connectStartTime>0) {
                    // If neither G0() nor n1() is true, the connection failed, and message 1 ends
                    // the attempt.
                    if (!proxyService.G0()) {
                        if (!proxyService.n1()) {
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        sessionController.prepareConnected();
                        sessionController.updateViews();
                        // The stats message is posted once per attempt, since startConnect resets
                        // statsStarted.
                        if (!statsStarted) {
                            statsStarted = true;
                            handler.sendEmptyMessageDelayed(38, 1000);
                        }
                        if (sessionController.isConnectReady()) {
                            // Rounds up so four equal steps always reach 1000. From 850: 150 / 4 =
                            // 37 remainder 2, so the step is 38 and four steps give 1002, which
                            // onProgressStep clamps to 1000.
                            progressStep = (1000 - Utils.progress) / 4;//分四次完成
                            if (((1000 - Utils.progress) % 4) != 0) progressStep++;
                            handler.sendEmptyMessageDelayed(40, 100);
                            return;
                        }
                        if (this.pendingReconnect) {
                            handler.sendEmptyMessage(2);
                            return;
                        }
                    }
                    // Keeps polling, including while G0() is true and no other branch has
                    // returned.
                    handler.sendEmptyMessageDelayed(11, 100);
                }
            }catch (Exception e){}
        }
    }

    @Override
    protected void onNetworkLost() {
        super.onNetworkLost();
    }

    /**
     * Hides the loading spinner and starts connecting to the chosen position.
     */
    @Override
    protected void onServerSelected(int position) {
        super.onServerSelected(position);
        serverLoadingImage.setVisibility(View.GONE);
        if(loadingAnimator!=null)
            loadingAnimator.cancel();
        startConnect(position);
    }

    @Override
    protected void onConnectTimeout() {
        super.onConnectTimeout();
        try {
            // onConnectProgress reads this flag and sends message 2 once the connection is up.
            pendingReconnect = true;
            if(proxyService.n1()){
                handler.sendEmptyMessage(2);
            }
        }catch (Exception e){}
    }

    @Override
    protected void goToMain() {
        popupController.dismissOpenLoading();
        if (sessionController != null) {
            sessionController.onGoToMain();
        }
    }

    /**
     * Ends the current session, posts message 19 with the session seconds from d1() after 5 s and,
     * if asked, shows the report popup. An index of -1 or one past the list returns without
     * stopping anything.
     */
    public void reportDisconnect(boolean showReport) {
        if(Utils.selectedIndex == -1 || Utils.selectedIndex >= Utils.premiumServers.size()){
            return;
        }
        // The host is read before stopProxy resets selectedIndex to 0; reading it after the stop
        // would give the random entry's host.
        String serverIp = Utils.premiumServers.get(Utils.selectedIndex).getHost();
        int seconds = 0;
        try {
            seconds = proxyService.d1();
        } catch (Exception e) {
        }
        Message msg = new Message();
        msg.what = 19;
        msg.arg1 = seconds;
        handler.sendMessageDelayed(msg, 5000);
        stopProxy(false);
        if(showReport) {
            popupController.showReport(serverIp, seconds, uploadKb, downloadKb);
        }
    }

    @Override
    protected void onUserCreateFailed() {
        super.onUserCreateFailed();
        onUserInfoFailed();
    }

    /**
     * While connected, any service state other than Stopped is handled as a disconnect and stops
     * the session here.
     */
    @Override
    public void onStateChanged(com.github.shadowsocks.bg.c0 state, String profileName, String message) {
        if(Utils.connectState==2&&state!=com.github.shadowsocks.bg.c0.Stopped){
            reportDisconnect(false);
        }
    }

    @Override
    protected void onFeatureClicked() {
        sessionController.onFeatureClicked();
    }

    /**
     * Stores and applies a valid server list. An error_code other than 0, or a response that
     * cannot be parsed, posts message 7. The spinner is hidden even while connected, but the list
     * is not replaced then.
     */
    @Override
    protected void onUserInfoLoaded(String result) {
        super.onUserInfoLoaded(result);
        Utils.sendTrafficStats(this,"server_load_complete",0L,0L,"",0L,0,0);
        serverLoadingImage.setVisibility(View.GONE);
        if(loadingAnimator!=null)
            loadingAnimator.cancel();
        if(Utils.connectState==2)
            return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("error_code");
            if(code==0) {
                serverJson = result;
                Utils.parseServerList(result, this);
                showDisconnectedState(0);
                applyServerJson();
            }
            else{
                handler.sendEmptyMessage(7);
            }
        }
        catch (Exception e){
            handler.sendEmptyMessage(7);
        }
    }

    @Override
    protected void onFeatureLoaded() {
        sessionController.onFeatureLoaded();
    }

    @Override
    protected void onShowReport() {
        sessionController.showReport();
    }

    @Override
    protected void onShowDisconnect() {
        sessionController.showDisconnect();
    }

    public void refreshMonitor() {
        sessionController.refreshMonitor();
    }

    /**
     * Stops only a running service and leaves connectState and the UI unchanged.
     */
    @Override
    protected void onReconnect() {
        try {
            if (proxyService != null && proxyService.n1()) {
                stopProxyQuietly();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Clearing the reference makes the null checks elsewhere skip service calls. Calls without a
     * check throw into their catch blocks.
     */
    @Override
    public void onDisconnected() {
        proxyService = null;
    }

    /**
     * Handles the result of the VPN permission dialog from onPrepareVpn. Agreement starts the
     * proxy, and a cancel posts message 1 with "user_deny". Any other result code returns without
     * sending stats.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String event;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                startProxy();
                event = "create_vpn_agree";
            } else if (resultCode == RESULT_CANCELED) {
                Message message = new Message();
                message.what = 1;
                message.obj = "user_deny";
                handler.sendMessage(message);
                event = "create_vpn_deny";
            } else {
                return;
            }
            Utils.sendTrafficStats(this, event, 0L, 0L, "", 0L, 0, 0);
        }
    }

    /**
     * Sends the task to the background without finishing the activity, so the session and the
     * service binding stay in place.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Routes every click listener set in bindViews. The start button always connects to position
     * 0, the random entry, and both server-list buttons are blocked while connecting.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sh_main_layout_menu://菜单
                startActivity(new Intent(getBaseContext(), DPMenuActivity.class));
                break;
            case R.id.sh_main_layout_add_hour1:
                sessionController.addHour();
                break;
            case R.id.sh_main_layout_repair:
                startRepair();
                break;
            case R.id.sh_main_layout_not_connected_start:
                startConnect(0);
                break;
            case R.id.sh_main_layout_not_connected_random:
                if(Utils.connectState==1){
                    Toast.makeText(this,"Connecting, please wait",Toast.LENGTH_SHORT).show();
                    return;
                }
                showServerList();
                break;
            case  R.id.sh_main_layout_connected_server:
                if(Utils.connectState==1){
                    Toast.makeText(this,"Connecting, please wait",Toast.LENGTH_SHORT).show();
                    return;
                }
                showServerList();
                break;
            case  R.id.sh_main_layout_connected_stop:
                requestStop(0);
                break;
        }
    }

    /**
     * Builds the screen in a set order: service binding, popup and session controllers, views,
     * loading popup, a 3 s SplashStarter on a Timer thread, then the server load. In the notice
     * case it returns early, which leaves every later field null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(PopupController.isChinese(this)){
            PopupController.showNoticePopup(this);
            return;
        }
        initServiceConnection();
        popupController = new PopupController(this);
        sessionController = new ConnectController(this);
        bindViews();
        popupController.showOpenLoading();
        new Timer().schedule(new SplashStarter(this), 3000);
        loadServers(true);
        // A null prepare intent means VPN permission is already granted, so onAutoConnectCheck
        // takes its resumeConnect path.
        if(VpnService.prepare(this)==null) {
            this.resumeConnect = true;
        }
    }
    /**
     * Removing every pending message stops the delayed cycles (3, 11, 39 and others), so none of
     * them runs against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // Null in a zh locale, where onCreate returns before making it.
        if (sessionController != null) {
            sessionController.destroy();
        }
        if (serviceConnection != null) {
            serviceConnection.disconnect(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (sessionController != null) {
            sessionController.pause();
        }
        super.onPause();
    }

    /**
     * On resume, a connected state whose service no longer reports n1() is reset to idle. Coming
     * back from the menu, or from the background, shows the loading popup and posts message 25
     * after 600 ms. The background case also clears skipReconnect and checks for an auto-connect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (Utils.connectState == 2 && proxyService != null && !proxyService.n1()) {
                stopProxy(false);
            }
        } catch (Exception e) {
        }
        if (sessionController != null) {
            sessionController.resume();
        }
        if (Utils.menuOpened) {
            Utils.menuOpened = false;
            if (sessionController != null && sessionController.isReady()) {
                popupController.showOpenLoading();
                handler.sendEmptyMessageDelayed(25, 600);
            }
        }
        if (!appInForeground) {
            Utils.skipReconnect = false;
            checkVpnPermission();
            appInForeground = true;
            if (sessionController != null && sessionController.isReady()) {
                popupController.showOpenLoading();
                handler.sendEmptyMessageDelayed(25, 600);
            }
        }
    }

    /**
     * Asks for traffic updates every 500 ms while the activity is visible. onStop sets the
     * interval back to 0.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (serviceConnection != null) {
            trafficStarted = true;
            serviceConnection.setTrafficInterval(500);
        }
    }

    @Override
    protected void onStop() {
        if (serviceConnection != null) {
            serviceConnection.setTrafficInterval(0);
        }
        super.onStop();
        // appInForeground is cleared only when the whole app has left the foreground, not when
        // another activity of the app covers this one.
        if (!isAppInForeground()) {
            appInForeground = false;
        }
    }
    /**
     * Checks the running process list for a process named after this package with foreground
     * importance. A null list counts as not in the foreground.
     */
    public boolean isAppInForeground() {
        ActivityManager manager = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        String pkgName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
        if (procList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : procList) {
            if (info.processName.equals(pkgName) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onProgressStep() {
        // Each call adds the step computed in onConnectProgress. At 1000 or more, the progress is
        // clamped and message 2 is sent after 200 ms. Otherwise message 40 is posted again.
        Utils.progress += progressStep;
        if(Utils.progress >= 1000){
            Utils.progress = 1000;
            handler.sendEmptyMessageDelayed(2, 200);
        }
        else
            handler.sendEmptyMessageDelayed(40, 100);
    }

    /**
     * Reports the failure with the server id when the index is within range (0 otherwise), shows a
     * toast and returns the screen and shared state to idle.
     */
    @Override
    protected void onConnectFailed(String reason) {
        super.onConnectFailed(reason);
        int svrId = 0;
        if(Utils.selectedIndex < Utils.premiumServers.size()&&Utils.selectedIndex != -1)
            svrId = Utils.premiumServers.get(Utils.selectedIndex).getServerId();
        Utils.sendTrafficStats(this,"connect_fail",0L,connectedAtTime-connectStartTime,reason,0L,0,svrId);
        Toast.makeText(this,"Connect failed",Toast.LENGTH_SHORT).show();
        Utils.connectState = 0;
        showDisconnectedState(Utils.selectedIndex);
        Utils.selectedIndex = 0;
    }

    /**
     * Sets up a new session: it resets the traffic counters and connected seconds, starts the
     * stats, sets connectState 2, shows the connected UI and, 5 s later, posts message 20 with the
     * server id. A second call while already connected returns at once.
     */
    @Override
    protected void onConnected() {
        super.onConnected();
        if(Utils.connectState == 2) return;
        uploadKb=0;
        downloadKb=0;
        sessionController.connectedSeconds = 0;
        connectedAtTime = new Date().getTime();
        sessionController.startStats();
        // onStart normally enables the 500 ms traffic interval. This covers the case where it has
        // not run since the serviceConnection was created.
        if(trafficStarted== false){
            trafficStarted = true;
            serviceConnection.setTrafficInterval(500);
        }
        Utils.initConnectDuration(this);
        Utils.connectState = 2;
        showConnectedState(Utils.timeoutSeconds);
        try {
            // The service gets one second less than the value used for the displayed timer.
            proxyService.b1(Utils.timeoutSeconds - 1);
        }
        catch (Exception e){

        }
        Message msg = new Message();
        msg.what = 20;
        msg.arg1 = Utils.premiumServers.get(Utils.selectedIndex).getServerId();
        handler.sendMessageDelayed(msg, 5000);
    }

    /**
     * Shows the current rates and keeps the running totals in kilobytes. Integer division
     * truncates, so 3000 shows as "2KB/S".
     */
    @Override
    public void onTrafficStats(long profileId, com.github.shadowsocks.q.j_2 stats) {
        flowUpText.setText(stats.i()/1024+"KB/S");
        flowDownText.setText(stats.d()/1024+"KB/S");
        /*流量统计*/
        uploadKb = stats.j()/1024;
        downloadKb = stats.g()/1024;
    }

    @Override
    public void onTrafficPersisted(long profileId) {

    }

    @Override
    public void onConnectionLost() {
    }

    /**
     * Clears pending messages here as well as in onDestroy, so delayed cycles stop as soon as the
     * activity finishes.
     */
    @Override
    public void finish() {
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }
}
