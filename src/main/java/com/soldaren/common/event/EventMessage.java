/*
 * Carries an event's name, an optional Bundle and an optional params map to listeners. The
 * references are stored exactly as passed and no setters exist. Either payload may be null:
 * post(name, bundle) passes null params, and post(name, params) passes a null bundle.
 */
package com.soldaren.common.event;

import android.os.Bundle;

import java.util.HashMap;

/**
 * 事件消息类<br>
 * 消息包含道具说明：事件名称、业务参数bundle、结果信息map
 */
public class EventMessage {

    private String name;
    private Bundle bundle;
    private HashMap<String, Object> params;

    public EventMessage(final String name, final Bundle bundle, final HashMap<String, Object> params) {
        this.name = name;
        this.bundle = bundle;
        this.params = params;
    }

    /**
     * 获取请求本事件时设置的参数。注意你需要自行判断params中各项参数值不为空
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * 获取事件消息的名称，一个事件消息名称应该是唯一的，事件监听者通过这个消息名称判断是否是自己要处理的消息。
     */
    public String getName() {
        return this.name;
    }

    /**
     * 获取可用于在事件通道内传递消息相关的大对象参数。包括对象、返回值之类的参数都推荐通过params传递。
     */
    public HashMap<String, Object> getParams() { return this.params; }
}
