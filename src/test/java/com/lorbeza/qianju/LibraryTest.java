/*
 * Robolectric tests of what the screens rest on once the application has started. They cover the
 * payment and stat tables, the database password taken from the device ID, and typed preferences
 * with their day checks. They also cover the event bus storing a payment off the calling thread
 * and the rejection handler making a publisher wait.
 */
package com.lorbeza.qianju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorbeza.lib.database.SqlCipherDBHelper;
import com.lorbeza.lib.database.entity.PayInfoEntity;
import com.lorbeza.lib.database.entity.StatInfoEntity;
import com.lorbeza.lib.database.impl.PayDBManager;
import com.lorbeza.lib.database.impl.StatDBManager;
import com.lorbeza.lib.device.DeviceIdHolder;
import com.lorbeza.qianju.event.EventBus;
import com.lorbeza.qianju.event.PayEvent;
import com.lorbeza.qianju.event.util.BlockedRejectedExecutionHandler;
import com.lorbeza.qianju.funv.utils.SPrefUtils;
import com.lorbeza.qianju.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The database, preferences and event bus that the jobs rest on, after the application's start. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * One day in milliseconds, used both as a payment time and as an offset from now.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void paymentsOfBothTypesOverTwoDays() {
        PayDBManager pays = PayDBManager.getInstance();
        // Adding returns how many rows were stored: 1, then 3 for a list of three, then 0 for
        // null.
        assertEquals(1, pays.addPayInfo(new PayInfoEntity(0, "1.00", 1000)));
        assertEquals(3, pays.addPayInfoList(Arrays.asList(new PayInfoEntity(1, "2.00", 2000),
                new PayInfoEntity(0, "3.00", 3000), new PayInfoEntity(1, "4.00", DAY + 1000))));
        assertEquals(0, pays.addPayInfoList(null));

        // getAll keeps one entry per type, so type 1 maps to 4.00, its newer payment, not 2.00.
        Map<Integer, PayInfoEntity> byType = pays.getAll();
        assertEquals(2, byType.size());
        assertEquals("4.00", byType.get(1).getPayAmount());
        List<PayInfoEntity> all = pays.getAllList();
        assertEquals(4, all.size());
        assertEquals(DAY + 1000, all.get(3).getPayTime());
        // Both bounds are inclusive: 2000 to 3000 returns the payments at both times. 3001 to DAY
        // finds none, because the next payment is at DAY + 1000.
        Map<Integer, PayInfoEntity> firstDay = pays.getAllByTime(2000, 3000);
        assertEquals("2.00", firstDay.get(1).getPayAmount());
        assertEquals("3.00", firstDay.get(0).getPayAmount());
        assertTrue(pays.getAllByTime(3001, DAY).isEmpty());
        assertEquals(4, pays.getCount());
    }

    @Test
    public void statsRefuseASecondRowWithTheSameTime() {
        StatDBManager stats = StatDBManager.getInstance();
        // The second row repeats the first row's time and is not stored, so two of the three rows
        // remain and the first detail stays.
        stats.addStatInfo(new StatInfoEntity("open", "2026-12-16"));
        stats.addStatInfo(new StatInfoEntity("again", "2026-12-16"));
        stats.addStatInfo(new StatInfoEntity("open", "2026-12-17"));
        assertEquals(2, stats.getCount());
        assertEquals("open", stats.getAll().get(0).getStatDetail());
    }

    @Test
    public void databasePasswordComesFromTheDeviceId() {
        // With no ID set, opening the database creates one in UUID form, while a given ID is kept.
        // instance is cleared so that the helper is built again.
        DeviceIdHolder.deviceId = null;
        SqlCipherDBHelper.getInstance(MyApplication.getInstance()).openOrCreateDatabase();
        assertTrue(DeviceIdHolder.deviceId, DeviceIdHolder.deviceId.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        SqlCipherDBHelper.instance = null;
        DeviceIdHolder.deviceId = "given-device-123456";
        SqlCipherDBHelper.getInstance(MyApplication.getInstance()).openOrCreateDatabase();
        assertEquals("given-device-123456", DeviceIdHolder.deviceId);
    }

    @Test
    public void preferencesKeepEachType() {
        // A string round-trips unchanged, while an empty string reads back as the default.
        SharedPreferencesUtil.getInstance().putString("Bill_LIST", "[\"微信 6.66\"]");
        assertEquals("[\"微信 6.66\"]", SharedPreferencesUtil.getInstance().getString("Bill_LIST", ""));
        SharedPreferencesUtil.getInstance().putString("Bill_LIST", "");
        assertEquals("none", SharedPreferencesUtil.getInstance().getString("Bill_LIST", "none"));

        SPrefUtils prefs = SPrefUtils.getInstance(MyApplication.getInstance());
        // 1L << 40 lies beyond the int range, so the long must keep its full value.
        prefs.putLong("long", 1L << 40);
        prefs.putInt("int", -7);
        prefs.putBoolean("boolean", true);
        assertEquals(1L << 40, prefs.getLong("long", 0));
        assertEquals(-7, prefs.getInt("int", 0));
        assertTrue(prefs.getBoolean("boolean", false));

        // isYesterday holds for a time one day before now but not for now. isByDay is true on the
        // first call for a key that day and false on the next.
        assertTrue(prefs.isYesterday(System.currentTimeMillis() - DAY));
        assertFalse(prefs.isYesterday(System.currentTimeMillis()));
        assertTrue(prefs.isByDay("day"));
        assertFalse(prefs.isByDay("day"));
    }

    @Test
    public void asyncPayEventIsStoredOffTheCallingThread() throws Exception {
        // publish returns before the payment is saved, so the count is polled until it appears.
        EventBus.INSTANCE.publish(new PayEvent(new PayInfoEntity(1, "8.88", 5000)));
        TestSupport.waitUntil(() -> PayDBManager.getInstance().getCount() == 1);
        assertEquals("8.88", PayDBManager.getInstance().getAllList().get(0).getPayAmount());
    }

    @Test
    public void fullPoolMakesThePublisherWait() throws Exception {
        // One thread and a queue of one: the first task holds the thread on the latch and the
        // second fills the queue. The third goes to the handler, which blocks on put.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(1), new BlockedRejectedExecutionHandler());
        CountDownLatch release = new CountDownLatch(1);
        pool.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        pool.execute(() -> { });
        Thread publisher = new Thread(() -> pool.execute(() -> { }));
        publisher.start();
        publisher.join(500);
        // After 500 ms the publisher is still blocked. Once the latch opens, the queue drains, the
        // put goes through and all three tasks complete.
        assertTrue(publisher.isAlive());
        release.countDown();
        publisher.join(5000);
        assertFalse(publisher.isAlive());
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(3, pool.getCompletedTaskCount());
    }
}
