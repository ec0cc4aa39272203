/*
 * Sends an audio on/off flag to the current owner's app. sendHasVoice builds the action and
 * dispatches it in one call.
 */
package com.soldaren.wpplugin.engine.action.impl;

import android.os.Bundle;

/**
 * 播放音频设置
 */
public class VoiceAction extends BaseAction
{
	/**
	 * Sent as "key_params_has_voice" under code 114, which HasVoiceProcessor also uses.
	 */
	private boolean hasVoice;
	public VoiceAction(boolean hasVoice)
	{
		this.hasVoice = hasVoice;
	}

	/**
	 * Returns false when neither package resolves the intent or the start throws.
	 */
	public static boolean sendHasVoice(boolean hasVoice){
		return new VoiceAction(hasVoice).dispatch();
	}

	@Override
	protected Bundle buildBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("key_action", 114);
		bundle.putBoolean("key_params_has_voice", hasVoice);
		return bundle;
	}
}
