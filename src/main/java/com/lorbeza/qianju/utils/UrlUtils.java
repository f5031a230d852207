package com.lorbeza.qianju.utils;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts words to the server; on a nonzero response status the response body goes to the speaker
 * through MsgSendUtil.adsMqtt.
 */
public class UrlUtils {

    /**
     * post请求
     */
    public static void postDataWithParame(String url, String word) {
        // A new client is built for each post. enqueue runs the request and its callback on an
        // OkHttp worker thread, not the UI thread.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        // The text is sent as the form field "words".
        builder.add("words", word);
        RequestBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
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
