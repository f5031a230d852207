/*
 * Abstract base for events: each event holds a fixed id and an async flag, both set once by the
 * constructors and never changed afterward.
 */
package com.lorbeza.qianju.event;

import java.util.UUID;

public abstract class Event {
    /**
     * event id
     */
    private final String id;
    /**
     * 是否是异步事件
     */
    private final boolean isAsync;

    public Event() {
        this(false,null);
    }

    public Event(boolean isAsync) {
        this(isAsync,null);
    }
    public Event(boolean isAsync,String id) {
        this.isAsync = isAsync;
        // A null id is replaced by a fresh random UUID string, so getId never returns null.
        this.id = id==null? UUID.randomUUID().toString():id;
    }

    public final String getId() {
        return id;
    }
    public final boolean isAsync() {
        return isAsync;
    }
}
