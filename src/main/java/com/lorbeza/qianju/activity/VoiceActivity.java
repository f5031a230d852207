/*
 * Volume settings screen: three buttons each send one fixed level through MsgSendUtil.volumeMqtt,
 * and a back button closes the screen. Umeng analytics logs an event on creation and marks the
 * page start and end in onResume and onPause.
 */
package com.lorbeza.qianju.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lorbeza.qianju.R;
import com.lorbeza.qianju.utils.MsgSendUtil;

public class VoiceActivity extends BaseActivity {
    private static final String TAG = "VoiceActivity";
    /**
     * Buttons b1, b2 and b3 send levels 0, 1 and 2, in that order.
     */
    Button volumeLevel0Button;
    Button volumeLevel1Button;
    Button volumeLevel2Button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        // initView runs after setContentView, since it looks up b1 to b3 in this layout and
        // attaches their listeners at once.
        initView();

        TextView headTitleTextView = (TextView) findViewById(R.id.textHeadTitle);
        headTitleTextView.setText("声音设置");
        ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //页面访问统计
        MobclickAgent.onEvent(this, "VoiceActivity");
    }

    @Override
    public void onResume() {
        // onPageStart here and onPageEnd in onPause bracket each visible period under the page
        // name "VoiceActivity".
        super.onResume();
        //页面访问统计
        MobclickAgent.onPageStart("VoiceActivity");
    }
    @Override
    public void onPause() {
        super.onPause();
        //页面访问统计
        MobclickAgent.onPageEnd("VoiceActivity");
    }

    private void initView(){
        volumeLevel0Button = (Button) findViewById(R.id.b1);
        volumeLevel1Button = (Button) findViewById(R.id.b2);
        volumeLevel2Button = (Button) findViewById(R.id.b3);

        volumeLevel0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends at once; unlike the ad and feedback screens, no stored password
                // is checked first.
                MsgSendUtil.volumeMqtt(0);
            }
        });
        volumeLevel1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgSendUtil.volumeMqtt(1);
            }
        });
        volumeLevel2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgSendUtil.volumeMqtt(2);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
