package com.lorbeza.qianju.utils;

import java.util.ArrayList;
import java.util.List;

public class BillUtils {
    /**
     * The bill lines that MqttTask adds and saves as JSON under "Bill_LIST".
     */
    public static List<String> list = new ArrayList<>();
}
