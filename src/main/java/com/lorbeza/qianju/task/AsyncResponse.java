/*
 * Declares the callback through which a task reports success or failure.
 */
package com.lorbeza.qianju.task;

public interface AsyncResponse {
    void onDataReceivedSuccess(String[] result);
    void onDataReceivedFailed(String[] result);
}
