package com.soldaren.wpplugin.engine.action.impl;

import android.os.Bundle;

/**
 * Outgoing code 116; the incoming UserSessionProcessor is registered for 122.
 */
public class ResetAction extends BaseAction
{
	public static boolean sendNow(){
		return new ResetAction().dispatch();
	}
	
	@Override
	protected Bundle buildBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("key_action", 116);
		return bundle;
	}
}
