/*
 * Tests for the volume, slogan and feedback screens, and for MqttTask's success and failure
 * callbacks. setUp stores the MAC and subscribes to its topic before any screen opens, so every
 * message a screen publishes can be read with TestSupport.next. Slogan and feedback text goes
 * through the words server, whose reply becomes the "ad" object in the published message. The
 * desired helper extracts the "desired" object from each message, which is where the assertions
 * look.
 */
package com.lorbeza.qianju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbeza.qianju.activity.AdsActivity;
import com.lorbeza.qianju.activity.FeeBackActivity;
import com.lorbeza.qianju.activity.VoiceActivity;
import com.lorbeza.qianju.task.AsyncResponse;
import com.lorbeza.qianju.task.MqttTask;
import com.lorbeza.qianju.utils.SharedPreferencesUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The volume, slogan and feedback screens, each sending to the speaker. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerScreensTest {
    private static final String MAC = "A4CF12000001";
    /**
     * Each test gets a new queue subscribed in setUp.
     */
    private BlockingQueue<String> speaker;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        // The MAC is stored before the subscription, and screens publish to the topic built from
        // it.
        SharedPreferencesUtil.getInstance().putString("KEY_DEVICE_MAC", MAC);
        speaker = TestSupport.speaker(MAC);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /**
     * Parses one published message and returns its "desired" object, where play_type and ad
     * appear.
     */
    private static JsonObject desired(String message) {
        return JsonParser.parseString(message).getAsJsonObject().getAsJsonObject("desired");
    }

    @Test
    public void volumeButtonsSendTheirLevels() throws Exception {
        Activity activity = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        int[] buttons = {R.id.b1, R.id.b2, R.id.b3};
        // Buttons b1, b2 and b3 are expected to publish play_type 0, 1 and 2, in click order.
        for (int level = 0; level < 3; level++) {
            activity.findViewById(buttons[level]).performClick();
            assertEquals(level, desired(TestSupport.next(speaker)).get("play_type").getAsInt());
        }
    }

    @Test
    public void aSendReportsWhetherItReachedTheBrokerAndLetsGoOfItsConnection() throws Exception {
        List<String> outcomes = new ArrayList<>();
        AsyncResponse response = new AsyncResponse() {
            @Override public void onDataReceivedSuccess(String[] result) { outcomes.add("sent"); }
            @Override public void onDataReceivedFailed(String[] result) { outcomes.add("failed"); }
        };
        MqttTask sent = new MqttTask();
        // setProperty returns the previous value, so broker keeps the real address. Only the
        // second task is constructed while the property points at an address the test expects to
        // refuse connections, and the property is restored right after.
        String broker = System.setProperty("qianju.mqtt.host", "tcp://127.0.0.1:1");
        MqttTask unreachable = new MqttTask();
        System.setProperty("qianju.mqtt.host", broker);
        for (MqttTask task : Arrays.asList(sent, unreachable)) {
            task.asyncResponse = response;
            // Both tasks deliver their callbacks through the main looper, which waitUntil keeps
            // idling until two outcomes arrive.
            task.execute(Collections.singletonMap("mq_type", "test"));
        }
        TestSupport.waitUntil(() -> outcomes.size() == 2);
        // The expected order puts the reachable task's success before the refused task's failure.
        assertEquals(Arrays.asList("sent", "failed"), outcomes);
        // After a successful send, the task's private client must no longer be connected.
        assertFalse(((MqttClient) TestSupport.field(sent, "client")).isConnected());
    }

    /**
     * The slogan and feedback screens share the editText and button1 ids, so one helper fills in
     * and submits either screen.
     */
    private void send(Class<? extends Activity> screen, String words) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ((EditText) activity.findViewById(R.id.editText)).setText(words);
        activity.findViewById(R.id.button1).performClick();
    }

    @Test
    public void sloganIsRefusedWithoutPasswordOrOutsideOneToTwentyCharacters() throws Exception {
        send(AdsActivity.class, "欢迎光临");
        // With no KEY_MQ_PASSWORD stored, the slogan is refused with a network-setup toast before
        // its length is checked.
        assertEquals("请先配网！", ShadowToast.getTextOfLatestToast());
        SharedPreferencesUtil.getInstance().putString("KEY_MQ_PASSWORD", "secret");
        send(AdsActivity.class, "");
        assertEquals("请输入20个字以内广告语", ShadowToast.getTextOfLatestToast());
        // Clears the toast record, so the next assertion can only pass from a toast that the
        // 21-character input raises.
        ShadowToast.reset();
        // This string has 21 characters, one more than the 20 allowed.
        send(AdsActivity.class, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("请输入20个字以内广告语", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts may publish anything.
        assertNull(speaker.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void sloganGoesThroughTheServerToTheSpeaker() throws Exception {
        SharedPreferencesUtil.getInstance().putString("KEY_MQ_PASSWORD", "secret");
        // Five characters: four Chinese characters and one Latin letter.
        send(AdsActivity.class, "欢迎光临A");
        assertEquals("已发送配置信息！", ShadowToast.getTextOfLatestToast());
        JsonObject desired = desired(TestSupport.next(speaker));
        // The words server answers comma-separated strings, but the published ad carries count and
        // two numeric arrays. The lengths 2,2,2,2,1 give the 9 data values: two bytes for each of
        // the four Chinese characters and one for the letter.
        assertEquals(31, desired.get("play_type").getAsInt());
        assertEquals("{\"count\":5,\"data\":[187,182,211,173,185,226,193,217,65],\"length\":[2,2,2,2,1]}",
                desired.get("ad").toString());
    }

    @Test
    public void feedbackTakesOneToFiftyCharacters() throws Exception {
        SharedPreferencesUtil.getInstance().putString("KEY_MQ_PASSWORD", "secret");
        // new String(new char[n]).replace fills n characters with the same one. 51 is one over the
        // limit.
        send(FeeBackActivity.class, new String(new char[51]).replace('\0', '好'));
        assertEquals("请输入50个字以内！", ShadowToast.getTextOfLatestToast());
        send(FeeBackActivity.class, new String(new char[50]).replace('\0', '好'));
        JsonObject ad = desired(TestSupport.next(speaker)).getAsJsonObject("ad");
        assertEquals(50, ad.get("count").getAsInt());
        // Every character is the same, so the data starts with the same two-byte pair repeated.
        assertTrue(ad.get("data").toString().startsWith("[186,195,186,195,"));
    }
}
