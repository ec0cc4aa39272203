/*
 * Sends a lock-screen enable flag to the current owner's app. sendLockScreenEnable creates the
 * action and dispatches it in one call.
 */
package com.soldaren.wpplugin.engine.action.impl;

import android.os.Bundle;

/**
 * 锁屏是否允许开启
 */
public class LockScreenAction extends BaseAction
{
	/**
	 * Sent as "key_params_change_lock_screen_enable" under code 120, the same code
	 * LockScreenProcessor handles.
	 */
	private boolean lockScreenEnable;
	public LockScreenAction(boolean lockScreenEnable)
	{
		this.lockScreenEnable = lockScreenEnable;
	}

	/**
	 * Returns false when neither app has a matching activity or the start throws.
	 */
	public static boolean sendLockScreenEnable(boolean lockScreenEnable){
		return new LockScreenAction(lockScreenEnable).dispatch();
	}

	@Override
	protected Bundle buildBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("key_action", 120);
		bundle.putBoolean("key_params_change_lock_screen_enable", lockScreenEnable);
		return bundle;
	}
}
