/*
 * Listens to posted notifications and keeps only those from the two listed packages. It pulls the
 * amount from the notification text and passes it to MsgSendUtil.payMqtt with the type "wechat" or
 * "alipay".
 */
package com.lorbeza.qianju;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lorbeza.qianju.utils.MsgSendUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the money-received notifications of WeChat and Alipay and sends each payment to the
 * speaker; other notifications are left alone.
 */
public class PayNotificationService extends NotificationListenerService {

    /**
     * Group 1 is the amount, whole or with decimals such as 12.50, found between the two fixed
     * phrases.
     */
    private static final Pattern RECEIVED_AMOUNT = Pattern.compile("收款(\\d+(?:\\.\\d+)?)元");

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String type;
        if ("com.tencent.mm".equals(sbn.getPackageName())) {
            type = "wechat";
        } else if ("com.eg.android.AlipayGphone".equals(sbn.getPackageName())) {
            type = "alipay";
        } else {
            return;
        }
        CharSequence text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
        if (text == null) {
            return;
        }
        Matcher matcher = RECEIVED_AMOUNT.matcher(text);
        // find accepts the phrase anywhere in longer text, and only the first match is sent.
        if (matcher.find()) {
            MsgSendUtil.payMqtt(type, matcher.group(1));
        }
    }
}
