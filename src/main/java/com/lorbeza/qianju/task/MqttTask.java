/*
 * Sends one command to a device over MQTT on a background thread, chosen by the map's mq_type
 * entry. doInBackground connects the client, creating it through init on first use. It then builds
 * one to three JSON shadow-update payloads from the map, the stored phone id and the current time,
 * publishes them, and disconnects. Payment commands also record a bill line and post a PayEvent.
 * Any connect or publish failure sets failed, so onPostExecute calls the failure callback instead
 * of the success one.
 */
package com.lorbeza.qianju.task;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbeza.lib.database.entity.PayInfoEntity;
import com.lorbeza.qianju.event.EventBus;
import com.lorbeza.qianju.event.PayEvent;
import com.lorbeza.qianju.utils.BillUtils;
import com.lorbeza.qianju.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttTask extends AsyncTask<Map<String, String>, Void, String[]> {

    /**
     * Called on the main thread from onPostExecute; when null, the outcome is dropped.
     */
    public AsyncResponse asyncResponse;
    public String randomtasknum;
    public String TAG = "MqttTask";
    private MqttClient client;
    private MqttConnectOptions options;
    /**
     * Broker URI, taken from the system property qianju.mqtt.host when set, otherwise the built-in
     * address.
     */
    private String host = System.getProperty("qianju.mqtt.host", "tcp://YOUR_INSTANCE_ID.mqtt.iot.gz.baidubce.com:1883");
    public String s_mac, s_password;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set when the connect or a publish fails, so that the task reports failure.
     */
    private boolean failed;

    /**
     * Reads the device MAC and broker password, then creates the client and its options without
     * connecting, so doInBackground must call connect afterwards. The client id is app_ plus the
     * MAC. Exceptions are only printed, leaving client or options unset.
     */
    public void init() {
        s_mac = SharedPreferencesUtil.getInstance().getString("KEY_DEVICE_MAC", "");
        s_password = SharedPreferencesUtil.getInstance().getString("KEY_MQ_PASSWORD", "");
        try {
            // MemoryPersistence keeps in-flight QoS state only in memory, so it is lost when the
            // process ends.
            client = new MqttClient(host, "app_" + s_mac, new MemoryPersistence());
            options = new MqttConnectOptions();
            //清理session
            options.setCleanSession(true);
            options.setUserName("YOUR_INSTANCE_ID" + "/" + s_mac);
            options.setPassword(s_password.toCharArray());
            // 设置超时时间
            options.setConnectionTimeout(20);
            // 设置心跳
            options.setKeepAliveInterval(20);
            client.setCallback(mqttCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * QoS 1 means at-least-once delivery, and a non-retained message is not kept by the broker for
     * later subscribers. A failure sets failed instead of propagating.
     */
    public void publish(String topic, String data) {
        Integer qos = 1;
        Boolean retained = false;
        try {
            client.publish(topic, data.getBytes(), qos, retained);
        } catch (MqttException e) {
            failed = true;
            e.printStackTrace();
        }
    }

    /**
     * Only logs; none of these events change task state.
     */
    private MqttCallback mqttCallback = new MqttCallback() {

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            String str = new String(message.getPayload());
            Log.d(TAG, "messageArrived: " + str);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Log.d(TAG, "deliveryComplete ");

        }

        @Override
        public void connectionLost(Throwable cause) {
            Log.d(TAG, "connectionLost: " + cause.getMessage());
        }
    };

    public void setRandomTaskNum(String randomtasknum) {
        this.randomtasknum = randomtasknum;
    }

    /**
     * Runs on a worker thread. A null map returns null before any connection is made, and that
     * null reaches the failure callback.
     */
    @Override
    protected String[] doInBackground(Map<String, String>... maps) {
        Map<String, String> map = maps[0];
        if (map == null) {
            return null;
        }
        String s_mq_type = map.get("mq_type");
        String phoneId = SharedPreferencesUtil.getInstance().getString("KEY_PHONE_ID","");
        // Every payload goes to the shadow update topic of the stored device MAC.
        String s_topic = "$baidu/iot/shadow/" +SharedPreferencesUtil.getInstance().getString("KEY_DEVICE_MAC", "")+ "/update";
        try{
            // Connects on first use or after a drop. After a connect failure the publishes fail on
            // the unconnected client, and the task reports failure.
            if (client == null){
                init();
                client.connect(options);
            }else if (!client.isConnected()){
                client.connect(options);
            }
        }catch (Exception e){
            failed = true;
            e.printStackTrace();
        }
        // The current time in milliseconds serves as both requestId and msgid. Commands sending
        // several messages add a letter suffix, so a msgid of 123 gives 123a and 123b.
        long msgid = System.currentTimeMillis();
        // bind sends one message with amount 0 and play_type 0. test sends two at 6.66, with
        // play_type 0 then 1.
        if ("bind".equals(s_mq_type) || "test".equals(s_mq_type)) {
            if ("bind".equals(s_mq_type)) {
                String msg1 = "{\"requestId\": \""+msgid+"\",\"desired\":{\"type\":\"" + phoneId + "\",\"play_type\":0,\"msgid\":\"" + msgid + "\",\"amount\":\"0\"}}";
                publish(s_topic, msg1);
            }else{
                String msg1 = "{\"requestId\": \""+msgid+"a"+"\",\"desired\":{\"type\":\"" + phoneId + "\",\"play_type\":0,\"msgid\":\"" + msgid + "a" + "\",\"amount\":\"6.66\"}}";
                publish(s_topic, msg1);
                String msg2 = "{\"requestId\": \""+msgid+"b"+"\",\"desired\":{\"type\":\"" + phoneId + "\",\"play_type\":1,\"msgid\":\"" + msgid + "b" + "\",\"amount\":\"6.66\"}}";
                publish(s_topic, msg2);
            }
        } else if ("volume".equals(s_mq_type)) {
            // The type entry must parse as a decimal integer and is passed through as play_type.
            Integer s_pay_type =  Integer.valueOf(map.get("type"));
            String amount = map.get("money");
            String msg1 ="{\"requestId\": \""+msgid+"\",\"desired\":{\"type\":\"" + phoneId + "\",\"play_type\":"+s_pay_type+",\"msgid\":\"" + msgid + "\",\"amount\":\""+amount+"\"}}";
            publish(s_topic, msg1);
        }else if ("hotSpot".equals(s_mq_type)) {
            String amount = map.get("money");
            // hotSpot sends three messages: play_type 21 with the given amount, then play_type 0
            // and 1 at 6.88.
            String msg1 ="{\"requestId\": \""+msgid+"a"+"\",\"desired\":{\"type\":\"" + phoneId + "\",\"play_type\":21,\"msgid\":\"" + msgid + "a\",\"amount\":\""+amount+"\"}}";
            publish(s_topic, msg1);
            String msg2 ="{\"requestId\": \""+msgid+"b"+"\",\"desired\":{\"type\":\"" + phoneId + "\",\"play_type\":0,\"msgid\":\"" + msgid + "b\",\"amount\":\"6.88\"}}";
            publish(s_topic, msg2);
            String msg3 ="{\"requestId\": \""+msgid+"c"+"\",\"desired\":{\"type\":\"" + phoneId + "\",\"play_type\":1,\"msgid\":\"" + msgid + "c\",\"amount\":\"6.88\"}}";
            publish(s_topic, msg3);
        }else if ("ads".equals(s_mq_type)) {
            String amount = map.get("money");
            String msg = map.get("msg");
            JsonParser jsonParser = new JsonParser();
            // The msg entry is JSON holding count, data and length. data and length are strings
            // wrapped in brackets to form JSON arrays, so a data of 3,5 becomes [3,5] in the
            // payload.
            JsonObject jsonObject = (JsonObject) jsonParser.parse(msg);
            int count = jsonObject.get("count").getAsInt();
            String data = "["+jsonObject.get("data").getAsString()+"]";
            String length = "["+jsonObject.get("length").getAsString()+"]";
            String msg1 ="{\"requestId\": \""+msgid+"\",\"desired\":{\"type\":\"" + phoneId + "\",\"play_type\":31,\"msgid\":\"" + msgid + "\",\"amount\":\""+amount+"\",\"ad\":{\"count\":"+count+",\"data\":"+data+",\"length\":"+length+"}}}";
            publish(s_topic, msg1);
        } else {
            // Any other mq_type is a payment. A type of wechat maps to play_type 0, and any other
            // value maps to 1.
            Integer s_pay_type = (map.get("type").equals("wechat")) ? 0 : 1;
            String amount = map.get("money");
            String msg1 ="{\"requestId\": \""+msgid+"\",\"desired\":{\"type\":\"" + phoneId + "\",\"play_type\":"+s_pay_type+",\"msgid\":\"" + msgid + "\",\"amount\":\""+amount+"\"}}";
            publish(s_topic, msg1);
            // Appends a line of label, amount and time to the shared list. The whole list is then
            // serialized with Gson and stored under Bill_LIST.
            BillUtils.list.add((s_pay_type == 0 ? "微信 " : "支付宝") + "   " + amount + "   " + dateFormat.format(new Date()));
            Gson gson = new Gson();
            String listStr = gson.toJson(BillUtils.list);
            // Carries play_type, amount and msgid to EventBus subscribers.
            PayEvent payEvent = new PayEvent(new PayInfoEntity(s_pay_type, amount, msgid));
            EventBus.INSTANCE.publish(payEvent);
            SharedPreferencesUtil.getInstance().putString("Bill_LIST", listStr);
        }
        // Each task has its own client, so its connection is released once its messages are out.
        try {
            // Disconnects only when connected; close runs in both cases and releases the client.
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // A failed connect or publish returns null, which goes to the failure callback.
        return failed ? null : new String[0];
    }

    @Override
    protected void onPostExecute(String[] strings) {
        super.onPostExecute(strings);
        // An empty array means success. null means the map was null or a connect or publish
        // failed.
        if (strings != null) {
            if (asyncResponse != null) {
                asyncResponse.onDataReceivedSuccess(strings);
            }
        } else {
            // The failure array holds the task number set through setRandomTaskNum, the string
            // false, and an empty third element.
            String[] failedStr = {randomtasknum, "false", ""};
            if (asyncResponse != null) {
                asyncResponse.onDataReceivedFailed(failedStr);
            }
        }
    }
}
