/*
 * One-method callback interface that is handed an Event to handle.
 */
package com.lorbeza.qianju.event.listener;

import com.lorbeza.qianju.event.Event;

/**
 * 事件监听类
 *
 */
public interface EventListener {
    void onEvent(Event event);
}
