/*
 * Main settings page. On each resume it refreshes the warning text (unbound device, Wi-Fi not
 * connected or on the 5 GHz band), loads the lock-screen and status-bar notification switches from
 * SharedPreferences, and checks whether this app may listen to notifications. While it may not, a
 * non-cancelable dialog points to the system setting. onClick sends every control to a settings
 * screen, another activity or a preference write. The test button is limited to one press per 3000
 * ms; it sends an MQTT test message and publishes two sample PayEvents on EventBus.
 */
package com.lorbeza.qianju.fragment;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.lorbeza.lib.database.entity.PayInfoEntity;
import com.lorbeza.qianju.R;
import com.lorbeza.qianju.activity.AdsActivity;
import com.lorbeza.qianju.activity.VoiceActivity;
import com.lorbeza.qianju.activity.WifiConnectActivity;
import com.lorbeza.qianju.event.EventBus;
import com.lorbeza.qianju.event.PayEvent;
import com.lorbeza.qianju.funv.NaManager;
import com.lorbeza.qianju.utils.MsgSendUtil;
import com.lorbeza.qianju.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.Set;

public class MainPagerFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = MainPagerFragment.class.getSimpleName();
    /**
     * Time of the last accepted test button press in ms; starting at 0 lets the first press
     * through.
     */
    private long lastClickTime = 0;

    private View mView;
    private TextView warning_info;
    private Switch switch_author;
    private Switch switch_notify_lockscreen;
    private Switch switch_notify_bar;

    private Button testConnectButton;
    private RelativeLayout wifi_connect;
    private RelativeLayout voice_service;
    private RelativeLayout ad_service;

    private RelativeLayout app_wtpay;
    private RelativeLayout app_weixin;
    private RelativeLayout app_alipay;

    /**
     * Kept so that initStatus can close the prompt once access is granted, and so that onDestroy
     * closes it.
     */
    private AlertDialog dialog;
    private NaManager naManager;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_main_pager, container, false);
        naManager =  NaManager.getInstance(getActivity());
        initView(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // NaManager is re-initialised with the page view on every resume, before the status is
        // refreshed.
        naManager.init(mView);
        initStatus();
        MobclickAgent.onPageStart("MainPagerFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainPagerFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initView(View v) {
        warning_info=v.findViewById(R.id.warning_info);
        switch_author = v.findViewById(R.id.switch_author);
        switch_author.setOnClickListener(this);
        switch_notify_lockscreen = v.findViewById(R.id.switch_notify_lockscreen);
        switch_notify_lockscreen.setOnClickListener(this);
        switch_notify_bar = v.findViewById(R.id.switch_notify_bar);
        switch_notify_bar.setOnClickListener(this);

        app_wtpay = v.findViewById(R.id.app_wtpay);
        app_weixin = v.findViewById(R.id.app_weixin);
        app_alipay = v.findViewById(R.id.app_alipay);
        wifi_connect = v.findViewById(R.id.wifi_connect);
        voice_service = v.findViewById(R.id.voice_service);
        ad_service = v.findViewById(R.id.ad_service);

        app_wtpay.setOnClickListener(this);
        app_weixin.setOnClickListener(this);
        app_alipay.setOnClickListener(this);
        wifi_connect.setOnClickListener(this);
        voice_service.setOnClickListener(this);
        ad_service.setOnClickListener(this);

        testConnectButton = v.findViewById(R.id.testConnectButton);
        testConnectButton.setOnClickListener(this);
    }

    /**
     * 初始化UI状态
     */
    private void  initStatus(){
        // Both switches are stored as the strings "on" or "off"; a missing key reads as "off", so
        // the switch starts unchecked.
        String lockScreenStatus=SharedPreferencesUtil.getInstance().getString("LOCKSCREEN_NOTIFY","off");
        String statusbarStatus=SharedPreferencesUtil.getInstance().getString("BAR_NOTIFY","off");
        // An empty stored MAC means no device is bound yet.
        String mac= SharedPreferencesUtil.getInstance().getString("KEY_DEVICE_MAC","");
        // Collects every warning that applies; if none is added, the label shows the "none" text
        // instead.
        StringBuffer infoPush= new StringBuffer("");
        if(mac.equals(""))infoPush.append("设备未绑定，请先绑定设备。");
        // The 5 GHz check runs only when Wi-Fi is connected, so at most one Wi-Fi warning is
        // shown.
        if(isWifiConnect()){
            if(isWifi5G())infoPush.append("不支持WIFI的5G频道，请连2.4G频道。");
        }else {
            infoPush.append("WIFI还没连接，请先连接WIFI。");
        }
        if(infoPush.toString().length()==0)warning_info.setText("警告信息：无");
        else warning_info.setText("警告信息："+infoPush.toString());
        if(lockScreenStatus.equals("on")){
            switch_notify_lockscreen.setChecked(true);
        }else {
            switch_notify_lockscreen.setChecked(false);
        }

        if(statusbarStatus.equals("on")) {
            switch_notify_bar.setChecked(true);
        }else {
            switch_notify_bar.setChecked(false);
        }

        //通知授权
        if(!isNotificationServiceEnable()){
            Log.d(TAG, "initStatus: not isAuthor ");
            switch_author.setChecked(false);
            initDialog();
        }else{
            Log.d(TAG, "initStatus: isAuthor ");
            switch_author.setChecked(true);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 初始化授权提示Dialog
     */
    private void initDialog(){
        // Returns early while a prompt is already showing, so repeated resumes do not stack
        // dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_confirm, null);
        ((TextView) view.findViewById(R.id.dialog_text)).setText("进行播报助手授权");
        Button button1 = (Button) view.findViewById(R.id.dialog_button_1);
        button1.setVisibility(View.VISIBLE);
        button1.setText("前往授权");
        // The button shares this fragment's listener; onClick matches it by its id
        // dialog_button_1.
        button1.setOnClickListener(this);
        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
        // Not cancelable: the prompt closes only through its button, a later resume with access
        // granted, or onDestroy.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Reports whether the Wi-Fi network info says it is connected, read through
     * ConnectivityManager.
     */
    public boolean isWifiConnect() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    /**
     * Frequencies are in MHz and count as 5 GHz strictly between 4900 and 5900; for example 5180
     * returns true and 2412 returns false.
     */
    public boolean isWifi5G(){
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // Above API 21 the frequency is read straight from the connection info; older releases
        // look it up in the last scan results.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            int frequency = connectionInfo.getFrequency();
            if (frequency > 4900 && frequency < 5900) {
                // Connected to 5 GHZ Wifi
                return true;
            }
        } else {
            // The connected SSID comes back wrapped in double quotes, so the first and last
            // characters are cut off: "\"abc\"" becomes abc. The length check makes sure something
            // lies between the quotes.
            String ssid = connectionInfo.getSSID();
            int frequency = 0;
            if (ssid != null) {
                if (ssid.length() > 2) {
                    String unquotedSsid = ssid.substring(1, ssid.length() - 1);

                    // Find the scanned network matching the connected SSID
                    List<ScanResult> results = wifiManager.getScanResults();
                    for (ScanResult result : results) {
                        if (result.SSID.equals(unquotedSsid)) {
                            // The first scan result with the same name wins. If none matches,
                            // frequency stays 0 and the method returns false.
                            frequency = result.frequency;
                            break;
                        }
                    }
                    if (frequency > 4900 && frequency < 5900) {
                        // Connected to 5 GHZ Wifi
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the three app-details cases, which each fill it in before
        // starting it.
        Intent mIntent=new Intent();
        switch (v.getId()) {
            case R.id.dialog_button_1:
                // Closes the prompt, then opens the system page for notification listener access.
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                break;

            // The switch state is not stored here: initStatus sets it again from the real access
            // state on the next resume. If the settings action is missing, the code tries an
            // explicit settings component instead.
            case R.id.switch_author:
                try{
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }catch (ActivityNotFoundException e) {
                    try {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName component_name = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                        intent.setComponent(component_name);
                        intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                        startActivity(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;

            case R.id.switch_notify_lockscreen:
                // A Switch toggles itself before its click listener runs, so isChecked here is the
                // new state, and that state is saved.
                Log.d(TAG, "lockscreen: "+switch_notify_lockscreen.isChecked());
                if(switch_notify_lockscreen.isChecked()){
                    SharedPreferencesUtil.getInstance().putString("LOCKSCREEN_NOTIFY","on");
                }else{
                    SharedPreferencesUtil.getInstance().putString("LOCKSCREEN_NOTIFY","off");

                }
                break;

            case R.id.switch_notify_bar:
                Log.d(TAG, "lockscreen: "+switch_notify_bar.isChecked());
                if(switch_notify_bar.isChecked()){
                    // Stored as "on" or "off", the form initStatus reads back.
                    SharedPreferencesUtil.getInstance().putString("BAR_NOTIFY","on");
                }else{
                    SharedPreferencesUtil.getInstance().putString("BAR_NOTIFY","off");
                }
                break;

            case R.id.testConnectButton:
                long currentTime = System.currentTimeMillis();
                // Presses within 3000 ms of the last accepted one are ignored. For example,
                // presses at 10000 and 12500 ms: the second is dropped, while one at 13100 ms goes
                // through.
                if ((currentTime - lastClickTime) > 3000 ) {
                    lastClickTime=currentTime;
                    Log.d(TAG, "testButton had onClick: ");
                     String deviceMac=SharedPreferencesUtil.getInstance().getString("KEY_DEVICE_MAC","");
                    // Checks in order: notification access first, then whether a device is bound;
                    // only the first missing one is reported.
                    if(!isNotificationServiceEnable()){
                        Toast.makeText(getActivity().getApplicationContext(), "播报助手授权", Toast.LENGTH_LONG).show();
                        Handler handler = new Handler();
                        // The application context starts the settings even if the page has gone
                        // within the 3000 ms.
                        final Context appContext = getActivity().getApplicationContext();
                        final Runnable r = new Runnable() {
                            public void run() {
                                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                appContext.startActivity(intent);
                            }
                        };
                        // The delay lets the toast show before the settings screen opens. This
                        // break leaves the switch, so the sample events below are not published
                        // without access.
                        handler.postDelayed(r, 3000);
                        break;
                    }else if (!"".equals(deviceMac)){
                        Toast.makeText(getActivity().getApplicationContext(), "测试请求已发送", Toast.LENGTH_LONG).show();
                        MsgSendUtil.testMqtt();
                    }else {
                        Toast.makeText(getActivity().getApplicationContext(),"请先配置播报设备WIFI", Toast.LENGTH_LONG).show();
                    }
                    // Runs whether or not a device is bound: two sample payments of "6.66" with
                    // the current time, one of type 0 and one of type 1, are published on
                    // EventBus.
                    EventBus.INSTANCE.publish(new PayEvent(new PayInfoEntity(0, "6.66", System.currentTimeMillis())));
                    EventBus.INSTANCE.publish(new PayEvent(new PayInfoEntity(1, "6.66", System.currentTimeMillis())));
                }
                break;

            case R.id.app_wtpay:
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From API 9 on, opens the standard app-details screen for this app's own package;
                // the else branch covers API 8 and older through the legacy settings component.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    mIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    mIntent.setAction(Intent.ACTION_VIEW);
                    mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    mIntent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                }
                startActivity(mIntent);
                break;
            case R.id.app_weixin:
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The same two-path app-details logic as above, for the package given in the URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    mIntent.setData(Uri.fromParts("package", "com.tencent.mm", null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    mIntent.setAction(Intent.ACTION_VIEW);
                    mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    mIntent.putExtra("com.android.settings.ApplicationPkgName", "com.tencent.mm");
                }
                startActivity(mIntent);
                break;
            case R.id.app_alipay:
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The same two-path app-details logic, for the package given here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    mIntent.setData(Uri.fromParts("package", "com.eg.android.AlipayGphone", null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    mIntent.setAction(Intent.ACTION_VIEW);
                    mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    mIntent.putExtra("com.android.settings.ApplicationPkgName", "com.eg.android.AlipayGphone");
                }
                startActivity(mIntent);
                break;
            case R.id.wifi_connect:
                startActivity(new Intent(v.getContext(), WifiConnectActivity.class));
                break;
            case R.id.voice_service:
                startActivity(new Intent(v.getContext(), VoiceActivity.class));
                break;
            case R.id.ad_service:
                startActivity(new Intent(v.getContext(), AdsActivity.class));
                break;
            default:
                break;
            }
        }
    /**
     * 是否可以检查监听的通知
     */
    private boolean isNotificationServiceEnable() {
        // True only when this app's package is in the set of packages allowed to listen to
        // notifications.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(getActivity());//获取允许监听通知权限的应用列表
        if (packageNames.contains(getActivity().getPackageName())) {
            return true;
        }
        return false;
    }


    /**
     * 是否已授权通知
     */
    private boolean notificationListenerEnable() {
        boolean enable = false;
        String packageName = getActivity().getPackageName();
        // Reads the secure setting that lists the enabled listeners as one string and reports
        // whether this package name appears anywhere in it; a missing setting gives false.
        String flat = Settings.Secure.getString(getActivity().getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            enable = flat.contains(packageName);
        }
        return enable;
    }
}
