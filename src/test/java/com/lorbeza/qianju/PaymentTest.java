/*
 * A payment notification handed to PayNotificationService produces a speaker message, a row in the
 * payment database and a new line on the bill page. The test seeds two bill lines through
 * SharedPreferencesUtil before anything reads them, and expects the bill page to list those lines
 * first and the new payments after them. A chat message that only mentions an amount is checked to
 * produce nothing.
 */
package com.lorbeza.qianju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorbeza.lib.database.impl.PayDBManager;
import com.lorbeza.qianju.activity.UserBillActivity;
import com.lorbeza.qianju.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A WeChat or Alipay payment notification reaches the speaker, the bill list and the bill page.
 * Another instrumentation config gives this class a sandbox of its own, so its classes load afresh
 * as in a new process that finds the bill lines of an earlier run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lorbeza.qianju.utils")
public class PaymentTest {
    /**
     * The device id for this class, which is also the topic that TestSupport.speaker listens on.
     */
    private static final String MAC = "A4CF12000003";

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /**
     * Builds a posted notification whose package and content text are the only inputs that vary.
     * Id 1, a null tag and the current time fill the remaining StatusBarNotification fields.
     */
    private static StatusBarNotification posted(String packageName, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "pay")
                .setContentTitle("通知").setContentText(text).build();
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    @Test
    public void paymentNotificationsBecomeSpeakerMessagesAndBills() throws Exception {
        TestSupport.startServers();
        SharedPreferencesUtil.getInstance().putString("KEY_DEVICE_MAC", MAC);
        // Two bill lines stored before the main page or the service start, as if left by an
        // earlier run. The bill page must list them ahead of any new payment.
        SharedPreferencesUtil.getInstance().putString("Bill_LIST",
                "[\"微信    8.00   2026-12-16 10:00:00\",\"支付宝   2.50   2026-12-16 11:00:00\"]");
        BlockingQueue<String> speaker = TestSupport.speaker(MAC);
        // The main page is built and switched to its bill page before any notification arrives, so
        // that its list can refresh when bills are added.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The listener is only created, not bound, and the test calls onNotificationPosted on it
        // directly.
        PayNotificationService listener = Robolectric.buildService(PayNotificationService.class).create().get();

        // A payment from the com.tencent.mm package is expected to publish play_type 0.
        listener.onNotificationPosted(posted("com.tencent.mm", "微信支付收款12.50元"));
        assertTrue(TestSupport.next(speaker).contains("\"play_type\":0,\"msgid\""));
        // A payment from the com.eg.android.AlipayGphone package is expected to publish play_type
        // 1, with the amount as a two-decimal string.
        listener.onNotificationPosted(posted("com.eg.android.AlipayGphone", "你已成功收款3.20元"));
        String alipay = TestSupport.next(speaker);
        assertTrue(alipay, alipay.contains("\"play_type\":1,\"msgid\"") && alipay.contains("\"amount\":\"3.20\""));

        RecyclerView bills = main.findViewById(R.id.myRecyclerView);
        // 12.50 + 3.20 = 15.70, so the first row shows the sum of both payments.
        TestSupport.waitUntil(() -> bills.getChildCount() > 0
                && "￥15.70".equals(((TextView) bills.getChildAt(0).findViewById(R.id.mounyText)).getText().toString()));
        assertEquals(2, PayDBManager.getInstance().getCount());
        ListView lines = Robolectric.buildActivity(UserBillActivity.class).setup().get().findViewById(R.id.list_view);
        // Two seeded lines plus one line per payment gives 4. The new lines contain the current
        // time, so only their label and amount prefix are compared.
        assertEquals(4, lines.getAdapter().getCount());
        assertEquals("微信    8.00   2026-12-16 10:00:00", lines.getAdapter().getItem(0));
        assertEquals("支付宝   2.50   2026-12-16 11:00:00", lines.getAdapter().getItem(1));
        assertTrue(lines.getAdapter().getItem(2).toString().startsWith("微信    12.50   "));
        assertTrue(lines.getAdapter().getItem(3).toString().startsWith("支付宝   3.20   "));

        // A chat message that mentions a sum is not a payment: nothing is published within 2 s,
        // and the database still holds 2 rows.
        listener.onNotificationPosted(posted("com.tencent.mm", "张三: 今晚10元的外卖到了吗"));
        assertNull(speaker.poll(2, TimeUnit.SECONDS));
        assertEquals(2, PayDBManager.getInstance().getCount());
    }
}
