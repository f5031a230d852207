/*
 * Lets the user send a short advertising phrase to the server. A back button closes the screen.
 * The send button's handler checks the stored password, then the text length, and only then hands
 * the text to UrlUtils.postDataWithParame and shows a confirmation toast.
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
import com.lorbeza.qianju.funv.Constants;
import com.lorbeza.qianju.utils.SharedPreferencesUtil;
import com.lorbeza.qianju.utils.UrlUtils;

public class AdsActivity extends BaseActivity {
    private static final String TAG = AdsActivity.class.getSimpleName();

    EditText adWordInput;
    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the shared splash flag again; BaseActivity.onCreate has already set it to true, so
        // the value stays true.
        Constants.isShowSplash = true;
        setContentView(R.layout.activity_ads);
        // initView must run after setContentView, because findViewById only finds views of the
        // inflated layout. It must also run before the send listener below is attached, since that
        // uses sendButton.
        initView();

        TextView headTitleTextView = (TextView) findViewById(R.id.textHeadTitle);
        headTitleTextView.setText("广告词设置");
        ImageButton backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored password, which is also the default when the key is absent,
                // stops the send with a hint.
                String password = SharedPreferencesUtil.getInstance().getString("KEY_MQ_PASSWORD", "");
                if ("".equals(password)){
                    Toast.makeText(getApplication(), "请先配网！", Toast.LENGTH_LONG).show();
                    return;
                }
                String word = adWordInput.getText().toString();
                // Accepts 1 to 20 characters: an empty field or a 21-character phrase shows the
                // hint and returns without posting.
                if (word == null || word.length() == 0 || word.length() > 20){
                    Toast.makeText(getApplication(), "请输入20个字以内广告语", Toast.LENGTH_LONG).show();
                    return;
                }
                // The target is the system property qianju.server.url when set, else a built-in
                // default. The toast that follows does not read any result from this call.
                UrlUtils.postDataWithParame(System.getProperty("qianju.server.url", "http://203.0.113.10:8082/getData"), word);
                Toast.makeText(getApplication(), "已发送配置信息！", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initView(){
        adWordInput = (EditText) findViewById(R.id.editText);
        sendButton = (Button) findViewById(R.id.button1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
