/*
 * Robolectric tests for MainActivity and the device-setup screens, run against the MQTT broker and
 * words server that TestSupport starts, with assertions on what arrives on the speaker's topic.
 * Each test first sets the state the page depends on: the stored device MAC, the
 * notification-listener secure setting and the Wi-Fi shadows. Only then does it call start(), so
 * the new activity sees that state. tearDown clears the singletons and the granted access, so no
 * test depends on the state another one leaves behind.
 */
package com.lorbeza.qianju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorbeza.lib.database.impl.PayDBManager;
import com.lorbeza.qianju.activity.AdsActivity;
import com.lorbeza.qianju.activity.VoiceActivity;
import com.lorbeza.qianju.activity.WifiConnectActivity;
import com.lorbeza.qianju.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The main page: warnings, switches, links and the test button; and device setup. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    /**
     * The device id stored under KEY_DEVICE_MAC. TestSupport.speaker builds the subscribed topic
     * from the same value, so messages for this class arrive only on its own topic.
     */
    private static final String MAC = "A4CF12000002";
    /**
     * The Robolectric application, used here for system services and for the resolver that holds
     * the secure settings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * TestSupport.startServers does its work only on its first call in the JVM, so calling it
     * before every test costs nothing after the first.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
    }

    /**
     * Without this reset, the granted listener setting and the cached database and preference
     * singletons would carry into the next test.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /**
     * setup() drives the activity through its creation lifecycle. Idling the main looper
     * afterwards runs any work posted during creation before the test asserts anything. Each call
     * builds a fresh activity, which is how tests check that state persisted.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String warning(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.warning_info)).getText().toString();
    }

    /**
     * Writes the secure setting that lists PayNotificationService as an enabled notification
     * listener, which counts as access being granted. TestSupport.reset writes it back empty.
     */
    private void grantNotificationAccess() {
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                "com.lorbeza.qianju/com.lorbeza.qianju.PayNotificationService");
    }

    @Test
    public void warnsOfFiveGigahertzWifiAndDropsTheDialogOnceAccessIsGranted() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, so the page goes on to check the connection's
        // frequency.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // 5180 MHz is a 5 GHz channel, so the page is expected to show the 5G warning.
        shadowOf(wifiInfo).setFrequency(5180);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        SharedPreferencesUtil.getInstance().putString("KEY_DEVICE_MAC", MAC);
        grantNotificationAccess();

        MainActivity activity = start();
        // The device is stored and access is granted, so the 5G frequency is the only cause left,
        // and the text holds just that one warning.
        assertEquals("警告信息：不支持WIFI的5G频道，请连2.4G频道。", warning(activity));
        assertTrue(((Switch) activity.findViewById(R.id.switch_author)).isChecked());
        // No dialog is shown because notification access is already granted.
        assertNull(ShadowDialog.getLatestDialog());

        // 2412 MHz lies in the 2.4 GHz band. A fresh activity reading this connection therefore
        // reports no warning.
        shadowOf(wifiInfo).setFrequency(2412);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        assertEquals("警告信息：无", warning(start()));
    }

    @Test
    public void switchesKeepTheirStateInANewMainActivity() {
        MainActivity activity = start();
        // The lock-screen switch is clicked once. The bar switch is clicked twice, so its second
        // write must replace the first for the new activity to see the final state.
        activity.findViewById(R.id.switch_notify_lockscreen).performClick();
        activity.findViewById(R.id.switch_notify_bar).performClick();
        activity.findViewById(R.id.switch_notify_bar).performClick();

        MainActivity again = start();
        assertTrue(((Switch) again.findViewById(R.id.switch_notify_lockscreen)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.switch_notify_bar)).isChecked());
    }

    @Test
    public void linksStartTheirIntents() {
        MainActivity activity = start();
        // Each entry pairs a view id name with the package URI that its app-details settings
        // intent must carry. The ids are looked up by name at run time.
        String[][] links = {
                {"app_wtpay", "package:com.lorbeza.qianju"}, {"app_weixin", "package:com.tencent.mm"},
                {"app_alipay", "package:com.eg.android.AlipayGphone"}};
        for (String[] link : links) {
            activity.findViewById(activity.getResources().getIdentifier(link[0], "id", activity.getPackageName())).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against the intent that click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
        int[] screens = {R.id.wifi_connect, R.id.voice_service, R.id.ad_service};
        Class<?>[] classes = {WifiConnectActivity.class, VoiceActivity.class, AdsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            activity.findViewById(screens[i]).performClick();
            assertEquals(classes[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Access was never granted in this test, so clicking the author switch starts the
        // notification-listener settings and leaves a dialog. The dialog's first button starts the
        // same settings again and closes the dialog.
        activity.findViewById(R.id.switch_author).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_1).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void testButtonSendsTwoTestMessagesAndTwoBills() throws Exception {
        grantNotificationAccess();
        SharedPreferencesUtil.getInstance().putString("KEY_DEVICE_MAC", MAC);
        BlockingQueue<String> speaker = TestSupport.speaker(MAC);
        MainActivity activity = start();

        // With access granted and a MAC stored, the button shows the sent toast and publishes two
        // messages, play_type 0 and then 1, which are read in that order.
        activity.findViewById(R.id.testConnectButton).performClick();
        assertEquals("测试请求已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.next(speaker).contains("\"play_type\":0,\"msgid\""));
        assertTrue(TestSupport.next(speaker).contains("\"play_type\":1,\"msgid\""));
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView bills = activity.findViewById(R.id.myRecyclerView);
        // Polls until the first bill row shows the expected amount, because the rows fill in only
        // after work posted to the main looper runs.
        TestSupport.waitUntil(() -> bills.getChildCount() > 0
                && "￥13.32".equals(((TextView) bills.getChildAt(0).findViewById(R.id.mounyText)).getText().toString()));
        // The two test messages leave exactly two rows in the payment database.
        assertEquals(2, PayDBManager.getInstance().getCount());
    }

    @Test
    public void testButtonWithoutDeviceOrAccessSendsNothing() throws Exception {
        // Subscribes to the topic built from an empty MAC. The final poll checks that nothing is
        // published there.
        BlockingQueue<String> speaker = TestSupport.speaker("");
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        page.get().findViewById(R.id.testConnectButton).performClick();
        // Without access, the button only shows the authorization toast.
        assertEquals("播报助手授权", ShadowToast.getTextOfLatestToast());
        // The activity is destroyed before the looper advances 3 s. The settings intent is
        // asserted on the application, so it must still be started after the page is gone.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        grantNotificationAccess();
        // Access is now granted but no MAC is stored, so the button asks the user to configure the
        // device's Wi-Fi and publishes nothing.
        start().findViewById(R.id.testConnectButton).performClick();
        assertEquals("请先配置播报设备WIFI", ShadowToast.getTextOfLatestToast());
        assertNull(speaker.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void deviceSetupSavesTheDeviceAndSendsBind() throws Exception {
        BlockingQueue<String> speaker = TestSupport.speaker(MAC);
        WifiConnectActivity setup = Robolectric.buildActivity(WifiConnectActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.editMac)).setText(MAC);
        // With a MAC but no password, the bind is refused and no MAC is saved.
        setup.findViewById(R.id.buttonBind).performClick();
        assertEquals("请输入设备MAC和密码！", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtil.getInstance().getString("KEY_DEVICE_MAC", ""));

        ((EditText) setup.findViewById(R.id.editPassword)).setText("secret");
        // Once the password is filled in, binding publishes a play_type 0 message and saves the
        // password under KEY_MQ_PASSWORD.
        setup.findViewById(R.id.buttonBind).performClick();
        assertTrue(TestSupport.next(speaker).contains("\"play_type\":0,\"msgid\""));
        assertEquals("secret", SharedPreferencesUtil.getInstance().getString("KEY_MQ_PASSWORD", ""));
        // A new main page no longer reports an unbound device.
        assertFalse(warning(start()).contains("设备未绑定"));
        // Saving the password also lets the slogan screen send, which it refuses without one.
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        ((EditText) ads.findViewById(R.id.editText)).setText("欢迎光临");
        ads.findViewById(R.id.button1).performClick();
        assertEquals("已发送配置信息！", ShadowToast.getTextOfLatestToast());
    }
}
