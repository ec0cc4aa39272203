package com.soldaren.wpplugin.engine.action;

/**
 * 发送通知到插件拥有者
 */
public interface PluginAction
{
}
