package com.lorbeza.qianju.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbeza.qianju.R;
import com.lorbeza.qianju.utils.MsgSendUtil;
import com.lorbeza.qianju.utils.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Feedback screen. It posts up to 50 characters to the server, and on a nonzero response status
 * passes the response body to MsgSendUtil.adsMqtt.
 */
public class FeeBackActivity extends BaseActivity {
    private static final String TAG = "FeeBackActivity";
    EditText feedbackInput;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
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
                // Same gate as the slogan screen: no stored password means the device is not yet
                // networked.
                String password = SharedPreferencesUtil.getInstance().getString("KEY_MQ_PASSWORD", "");
                if ("".equals(password)){
                    Toast.makeText(FeeBackActivity.this, "请先配网！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String word = feedbackInput.getText().toString();
                // Accepts 1 to 50 characters.
                if (word == null || word.length() == 0 || word.length() > 50){
                    Toast.makeText(FeeBackActivity.this, "请输入50个字以内！", Toast.LENGTH_SHORT).show();
                    return;
                }
                postDataWithParame(word);
            }
        });
    }

    private void initView(){
        feedbackInput = (EditText) findViewById(R.id.editText);
        submitButton = (Button) findViewById(R.id.button1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * post请求
     */
    private void postDataWithParame(String word) {
        // A new client is built for each submit. enqueue runs the request and its callback on an
        // OkHttp worker thread, not the UI thread.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        // The text is sent as the form field "words".
        builder.add("words", word);
        RequestBody formBody = builder.build();
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8082/getData")
                .post(formBody)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            // Failures are ignored, so the user sees no message either way.
            @Override public void onFailure(Call call, IOException e) {

            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Log.d("kwwl","获取数据成功了");
                    Log.d("kwwl", "response.code()==" + response.code());

                    // body().string() can be read only once, so it is kept in a local for logging,
                    // parsing and forwarding.
                    String body = response.body().string();
                    Log.d("kwwl", "response.body().string()==" + body);
                    JsonParser parser = new JsonParser();
                    // Expects a JSON object with an integer "status". Any other shape throws here
                    // on the worker thread.
                    JsonObject jsonObject = (JsonObject)parser.parse(body);
                    int status = jsonObject.get("status").getAsInt();
                    // The body is forwarded only when status is nonzero.
                    if (status != 0){
                        MsgSendUtil.adsMqtt(body);
                    }
                }
            }
        });
    }
}
