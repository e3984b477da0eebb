package com.zendera.module_base;

/**
 * An event on the bus: a code, its object (an action such as "action://look_video"), an id and an
 * extra value.
 */
public class BusEvent {
    public int code;
    public Object object;
    public String id;
    public Object extra;

    public BusEvent(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public BusEvent(int code, Object object, Object extra) {
        this(code, object);
        this.extra = extra;
    }

    public BusEvent(int code, Object object, String id) {
        this(code, object);
        this.id = id;
    }

    public BusEvent(int code, Object object, String id, Object extra) {
        this(code, object, id);
        this.extra = extra;
    }
}
