/*
 * Feedback screen with a back button and a submit button. Submitting first checks that a password
 * is stored and that the text length fits, then posts the text through
 * UrlUtils.postDataWithParame. Unlike the ad screen, no confirmation toast follows a send.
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
import com.lorbeza.qianju.utils.SharedPreferencesUtil;
import com.lorbeza.qianju.utils.UrlUtils;

/**
 * Feedback screen. It posts up to 50 characters to the server through UrlUtils, which on a nonzero
 * response status passes the response body to MsgSendUtil.adsMqtt.
 */
public class FeeBackActivity extends BaseActivity {
    private static final String TAG = "FeeBackActivity";
    EditText feedbackInput;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Runs after setContentView so the lookups find this layout's views; submitButton must be
        // assigned before its listener is attached below.
        initView();

        TextView headTitleTextView = (TextView) findViewById(R.id.textHeadTitle);
        headTitleTextView.setText("反馈");
        ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored password, which is also the default when the key is missing,
                // stops the send with a short hint.
                String password = SharedPreferencesUtil.getInstance().getString("KEY_MQ_PASSWORD", "");
                if ("".equals(password)){
                    Toast.makeText(FeeBackActivity.this, "请先配网！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String word = feedbackInput.getText().toString();
                // Accepts 1 to 50 characters; an empty field or a 51-character entry shows the
                // hint and nothing is posted.
                if (word == null || word.length() == 0 || word.length() > 50){
                    Toast.makeText(FeeBackActivity.this, "请输入50个字以内！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Posts to the qianju.server.url system property when it is set, otherwise to the
                // built-in default, which is the same target the ad screen uses.
                UrlUtils.postDataWithParame(System.getProperty("qianju.server.url", "http://203.0.113.10:8082/getData"), word);
            }
        });
    }

    private void initView(){
        // The ids editText and button1 are resolved against activity_feedback, the layout set just
        // before initView runs.
        feedbackInput = (EditText) findViewById(R.id.editText);
        submitButton = (Button) findViewById(R.id.button1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
