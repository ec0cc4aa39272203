/*
 * Sends an integer play mode as action 113 to the current owner's app; the mode is passed on
 * unchecked.
 */
package com.soldaren.wpplugin.engine.action.impl;

import android.os.Bundle;

/**
 * 修改播放模式
 */
public class PlayModeAction extends BaseAction
{
	private int mode;
	public PlayModeAction(int mode){
		this.mode = mode;
	}

	public static boolean sendMode(int mode){
		return new PlayModeAction(mode).dispatch();
	}

	@Override
	protected Bundle buildBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("key_action", 113);
		bundle.putInt("key_params_mode", mode);
		return bundle;
	}
}
