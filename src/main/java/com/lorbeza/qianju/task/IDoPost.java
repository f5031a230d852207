/*
 * Declares a single operation that posts a map of string parameters.
 */
package com.lorbeza.qianju.task;

import java.util.Map;

public interface IDoPost {
    public void doPost(Map<String, String> maps);
}
