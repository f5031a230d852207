/*
 * Routes events to the listeners registered for their exact class, kept in a shared map that init
 * fills. publish either runs those listeners on the caller's thread or submits an
 * EventBusPublishRunnable to the shared pool, which runs them there and logs the elapsed time. On
 * both paths, a listener that throws is logged and the remaining listeners still run.
 */
package com.lorbeza.qianju.event

import com.lorbeza.qianju.event.listener.EventListener
import com.lorbeza.qianju.event.listener.PayListener
import com.lorbeza.qianju.event.util.BlockedRejectedExecutionHandler
import com.lorbeza.qianju.utils.VLog

import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object EventBus {

    const val DEFAULT_WORK_QUEUE_NUM = 20000

    const val DEFAULT_IDLE_CONNECTION_TIME = 30000

    /**
     * ThreadPoolExecutor only grows past its one core thread when the 5000-slot queue is full, so
     * queued events run one at a time until then. It can grow to 30 threads, and extra threads
     * stop after 30000 ms idle.
     */
    @get:Synchronized
    val eventExecutors = ThreadPoolExecutor(1, 30, DEFAULT_IDLE_CONNECTION_TIME.toLong(), TimeUnit.MILLISECONDS,  LinkedBlockingQueue(5000), BlockedRejectedExecutionHandler())

    /**
     * Call this before publishing a PayEvent, because an event class with no registered listeners
     * is dropped.
     */
    fun init() {
        addEventListener(PayEvent::class.java, PayListener())
        VLog.e("事件监听器注册完毕:%s", System.currentTimeMillis())
    }

    private val eventListeners = HashMap<Class<out Event>, CopyOnWriteArrayList<EventListener>>()

    @Synchronized
    fun publish(event: Event) {
        synchronized(EventBus::class.java) {
            VLog.e("收到一个事件：%s, eventId = %s", event.javaClass.name, event.id)
            // Async events are only queued here and publish returns at once; sync listeners run
            // before publish returns, while it holds both locks.
            if (event.isAsync) {
                eventExecutors.submit(EventBusPublishRunnable(event))
            } else {
                val listeners = getEventListeners(event) ?: return
                for (listener in listeners) {
                    try {
                        listener.onEvent(event)
                    } catch (e: Throwable) {
                        VLog.e("执行EventHandler出错: %s， eventId = %s", listener.javaClass.name, event.id, e)
                    }
                }
            }
        }
    }

    @Synchronized
    private fun getEventListeners(event: Event): MutableList<EventListener>? {
        // The lookup uses the event's exact runtime class, so a subclass of PayEvent does not
        // reach listeners registered for PayEvent.
        return eventListeners[event.javaClass]
    }

    @Synchronized
    private fun addEventListener(clazz: Class<out Event>, listener: EventListener) {
        // The list for each class is created on first registration, and adding the same listener
        // twice makes it run twice per event.
        var eventListenersList: CopyOnWriteArrayList<EventListener>? = eventListeners[clazz]
        if (eventListenersList == null) {
            eventListenersList = CopyOnWriteArrayList()
            eventListeners[clazz] = eventListenersList
        }
        eventListenersList.add(listener)
    }

    private class EventBusPublishRunnable internal constructor(private val event: Event) : Runnable {

        override fun run() {

            val startTime = System.currentTimeMillis()
            VLog.e("开始执行事件：%s,eventId = %s,activeCount = %s,poolSize = %s", event.javaClass.name, event.id,
                    eventExecutors.activeCount, eventExecutors.poolSize)
            // 获取事件对应的监听器
            val listeners = getEventListeners(event)
            if (listeners == null) {
                VLog.e("不存在的事件[%s]", event.toString())
                return
            }
            for (listener in listeners) {
                try {
                    listener.onEvent(event)
                } catch (e: Throwable) {
                    VLog.e(String.format("执行EventHandler出错: %s, eventId = %s", listener.javaClass.name, event.id), e)
                }

            }
            VLog.e("事件：%s 执行完成,eventId = %s,activeCount = %s,poolSize = %s", event.javaClass.name, event.id,
                    eventExecutors.activeCount, eventExecutors.poolSize)
            // For example, a run of 45000 ms fails the 60000 check and is logged in the 40000
            // branch.
            val time = System.currentTimeMillis() - startTime
            if (time > 60000) {
                VLog.e("事件：%s 耗时 %s 严重阻塞,eventId = %s", event.javaClass.name, time, event.id)
            } else if (time > 40000) {
                VLog.e("事件：%s 耗时 %s 中等阻塞,eventId = %s", event.javaClass.name, time, event.id)
            } else if (time > 20000) {
                VLog.e("事件：%s 耗时 %s 轻微阻塞,eventId = %s", event.javaClass.name, time, event.id)
            } else {
                VLog.e("事件：%s ,eventId = %s, 耗时 %s （毫秒） ", event.javaClass.name, event.id, time)
            }
        }
    }
}
