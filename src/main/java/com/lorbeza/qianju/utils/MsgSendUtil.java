package com.lorbeza.qianju.utils;

import com.lorbeza.qianju.task.MqttTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends messages to the speaker: each runs a new MqttTask with the map that its branch reads.
 */
public class MsgSendUtil {

    public static void testMqtt() {
        send(message("test"));
    }

    public static void bindMqtt() {
        send(message("bind"));
    }

    public static void volumeMqtt(int volume) {
        Map<String, String> map = message("volume");
        map.put("type", String.valueOf(volume));
        send(map);
    }

    public static void adsMqtt(String msg) {
        Map<String, String> map = message("ads");
        map.put("msg", msg);
        send(map);
    }

    /**
     * @param type  "wechat" or "alipay"
     * @param money the amount received
     */
    public static void payMqtt(String type, String money) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("money", money);
        send(map);
    }

    private static Map<String, String> message(String mqType) {
        Map<String, String> map = new HashMap<>();
        map.put("mq_type", mqType);
        return map;
    }

    @SuppressWarnings("unchecked")
    private static void send(Map<String, String> map) {
        new MqttTask().execute(map);
    }
}
