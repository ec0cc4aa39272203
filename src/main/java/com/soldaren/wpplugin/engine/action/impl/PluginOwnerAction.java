/*
 * Sends action code 115 with no parameters; the target comes from setPluginOwner, and a null or
 * unknown owner makes BaseAction try wallpaper first.
 */
package com.soldaren.wpplugin.engine.action.impl;

import android.os.Bundle;

public class PluginOwnerAction extends BaseAction
{
	private String pluginOwner;

	public static PluginOwnerAction create(){
		return new PluginOwnerAction();
	}

	public PluginOwnerAction setPluginOwner(String pluginOwner){
		this.pluginOwner = pluginOwner;
		return this;
	}

	@Override
	public String getPluginOwner(){
		return pluginOwner;
	}

	@Override
	protected Bundle buildBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("key_action", 115);
		return bundle;
	}
}
