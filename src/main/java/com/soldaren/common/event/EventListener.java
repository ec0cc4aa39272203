/*
 * Callback that ListenerGroup.dispatch invokes with itself and the delivered message.
 */
package com.soldaren.common.event;

/**
 * 事件处理器接口。
 */
public interface EventListener {

    public void onEvent(final ListenerGroup group, final EventMessage msg);
}
