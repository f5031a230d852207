/*
 * Shared helpers for the Robolectric tests. startServers launches the MQTT broker and the words
 * server once per JVM. speaker and next collect and read what is published to a MAC's update
 * topic, and waitUntil pumps the main looper until a condition holds. field reads private fields
 * by reflection. reset clears the database and preference singletons, the bill list, the event
 * listeners and the granted listener setting after each test, because these static values would
 * otherwise carry into later tests.
 */
package com.lorbeza.qianju;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.lorbeza.lib.database.SqlCipherDBHelper;
import com.lorbeza.lib.database.impl.PayDBManager;
import com.lorbeza.lib.database.impl.StatDBManager;
import com.lorbeza.qianju.event.EventBus;
import com.lorbeza.qianju.funv.utils.SPrefUtils;
import com.lorbeza.qianju.utils.BillUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in servers once per JVM, listens on the speaker's topic, and clears the
 * singletons that Robolectric keeps from one test to the next.
 */
public final class TestSupport {

    /**
     * Properties.put returns the previous value, which is null only on the first call. The broker,
     * configured from stubs/moquette.conf, and the words server on port 8082 are therefore started
     * once. synchronized stops two callers from both seeing null, and the system property keeps
     * the flag across test classes for the whole JVM.
     */
    public static synchronized void startServers() throws Exception {
        if (System.getProperties().put("qianju.servers.started", "yes") == null) {
            new io.moquette.broker.Server().startServer(new File("stubs/moquette.conf"));
            wordsserver.WordsServer.start(8082);
        }
    }

    /** Collects what reaches the speaker's update topic for this MAC. */
    public static BlockingQueue<String> speaker(String mac) throws Exception {
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        // The nanoTime suffix gives each subscriber its own client id, so subscriptions from
        // several tests can coexist on one broker.
        MqttClient client = new MqttClient(System.getProperty("qianju.mqtt.host"), "speaker_" + System.nanoTime(), new MemoryPersistence());
        client.connect();
        // QoS 1 subscription to the MAC's update topic. Each payload is decoded as UTF-8 and
        // queued in arrival order.
        client.subscribe("$baidu/iot/shadow/" + mac + "/update", 1, (topic, message) -> messages.add(new String(message.getPayload(), "UTF-8")));
        return messages;
    }

    public static String next(BlockingQueue<String> messages) throws InterruptedException {
        // Waits up to 15 s, then fails with a message rather than handing back null.
        String message = messages.poll(15, TimeUnit.SECONDS);
        assertTrue("no message reached the speaker", message != null);
        return message;
    }

    /** Runs the main looper until the condition holds, for up to 15 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Every 20 ms, idles the main looper so that posted results and UI updates run, then
        // checks the condition.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // Checks the condition one last time after the deadline, so the failure message is only
        // raised when it still does not hold.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Reads a private field that a test checks. */
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void reset() throws Exception {
        // Nulling these singletons makes the next test open the database again through its helper.
        SqlCipherDBHelper.instance = null;
        PayDBManager.INSTANCE = null;
        StatDBManager.INSTANCE = null;
        BillUtils.list.clear();
        // NotificationManagerCompat caches the granted listeners until it reads another value
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", "");
        // Reading the now-empty value replaces the cached listener packages, so the next test
        // starts without access.
        NotificationManagerCompat.getEnabledListenerPackages(RuntimeEnvironment.getApplication());
        // Drops the SPrefUtils singleton, so the next test builds a new one.
        Field prefs = SPrefUtils.class.getDeclaredField("mPrefUtils");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // Clears the listeners registered by earlier tests, so events from a later test do not
        // reach them.
        Field listeners = EventBus.class.getDeclaredField("eventListeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(null)).clear();
    }
}
