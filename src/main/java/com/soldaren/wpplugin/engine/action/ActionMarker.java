package com.soldaren.wpplugin.engine.action;

/**
 * action 标记接口
 */
public interface ActionMarker {
}
