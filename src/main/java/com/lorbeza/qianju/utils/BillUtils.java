package com.lorbeza.qianju.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillUtils {
    /**
     * The bill lines that MqttTask adds and saves as JSON under "Bill_LIST". It starts from the
     * lines saved there, so that a payment adds to the saved history.
     */
    public static List<String> list = new ArrayList<>();

    static {
        String saved = SharedPreferencesUtil.getInstance().getString("Bill_LIST", "");
        if (!saved.isEmpty()) {
            list.addAll(Arrays.asList(new Gson().fromJson(saved, String[].class)));
        }
    }
}
