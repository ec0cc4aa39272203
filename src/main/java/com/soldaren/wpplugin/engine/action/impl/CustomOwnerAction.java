/*
 * Sends action code 117 with no parameters to the app chosen by an owner string set through the
 * builder, not the current video's owner.
 */
package com.soldaren.wpplugin.engine.action.impl;

import android.os.Bundle;

/**
 * 自定义设置插件拥有者
 */
public class CustomOwnerAction extends BaseAction
{
	private String pluginOwner;

	public static CustomOwnerAction create(){
		return new CustomOwnerAction();
	}

	public CustomOwnerAction setPluginOwner(String pluginOwner){
		this.pluginOwner = pluginOwner;
		return this;
	}

	/**
	 * Returns null until setPluginOwner runs, which makes BaseAction try wallpaper first.
	 */
	@Override
	public String getPluginOwner(){
		return pluginOwner;
	}

	@Override
	protected Bundle buildBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("key_action", 117);
		return bundle;
	}
}
