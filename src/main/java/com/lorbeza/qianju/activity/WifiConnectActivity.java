/*
 * Setup screen where the user enters the speaker's MAC and MQTT password. Both are saved in
 * preferences under fixed keys, and then a bind message is sent through MsgSendUtil.
 */
package com.lorbeza.qianju.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbeza.qianju.R;
import com.lorbeza.qianju.utils.MsgSendUtil;
import com.lorbeza.qianju.utils.SharedPreferencesUtil;

/**
 * Device setup: saves the speaker's MAC and MQTT password and sends it the bind message.
 */
public class WifiConnectActivity extends BaseActivity {
    EditText macInput;
    EditText passwordInput;
    Button bindButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connect);
        macInput = (EditText) findViewById(R.id.editMac);
        passwordInput = (EditText) findViewById(R.id.editPassword);
        bindButton = (Button) findViewById(R.id.buttonBind);

        // The shared header gets this screen's title and a visible back button, which only
        // finishes the activity.
        TextView headTitleTextView = (TextView) findViewById(R.id.textHeadTitle);
        headTitleTextView.setText("设备配网");
        ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());

        bindButton.setOnClickListener(v -> {
            // Trimming makes input of only spaces count as empty, which stops the save and shows a
            // toast.
            String mac = macInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            if (mac.length() == 0 || password.length() == 0) {
                Toast.makeText(getApplication(), "请输入设备MAC和密码！", Toast.LENGTH_LONG).show();
                return;
            }
            // Both values are written before bindMqtt is called. The toast that follows reports
            // only that sending has started, not that the device answered.
            SharedPreferencesUtil.getInstance().putString("KEY_DEVICE_MAC", mac);
            SharedPreferencesUtil.getInstance().putString("KEY_MQ_PASSWORD", password);
            MsgSendUtil.bindMqtt();
            Toast.makeText(getApplication(), "已发送绑定信息！", Toast.LENGTH_LONG).show();
        });
    }
}
