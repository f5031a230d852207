/*
 * Lists stored bill lines. initView reads a JSON array of strings saved under the preference key
 * "Bill_LIST", parses it with Gson, and shows each string as one row of the list view.
 */
package com.lorbeza.qianju.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lorbeza.qianju.R;
import com.lorbeza.qianju.utils.SharedPreferencesUtil;

public class UserBillActivity extends BaseActivity {
    private static final String TAG = "UserBillActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bill);
        initView();
    }

    private void initView(){
        String result = SharedPreferencesUtil.getInstance().getString("Bill_LIST", "");
        if (result != ""){
            Gson gson = new Gson();
            // Gson expects a JSON array of strings here: ["a","b"] yields two rows, in array
            // order.
            String billList[] = gson.fromJson(result, String[].class);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, billList);
            ListView listView = (ListView) findViewById(R.id.list_view);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
