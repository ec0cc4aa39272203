/*
 * Sends action code 125 with no parameters to the current owner's app; sendNow reports whether an
 * activity started.
 */
package com.soldaren.wpplugin.engine.action.impl;

import android.os.Bundle;

public class StartPluginAction extends BaseAction
{
	public static boolean sendNow(){
		return new StartPluginAction().dispatch();
	}
	
	@Override
	protected Bundle buildBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("key_action", 125);
		return bundle;
	}
}
