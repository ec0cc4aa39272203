/*
 * Sends a video ratio flag to the current owner's app. sendVideoRatio builds the action and
 * dispatches it in one step.
 */
package com.soldaren.wpplugin.engine.action.impl;

import android.os.Bundle;

/**
 * 修改视频比例
 */
public class VideoRatioAction extends BaseAction
{
	/**
	 * Sent as "key_params_change_video_ratio" under code 121, the same code VideoRatioProcessor
	 * handles.
	 */
	private boolean changeVideoRatio;
	public VideoRatioAction(boolean changeVideoRatio)
	{
		this.changeVideoRatio = changeVideoRatio;
	}

	/**
	 * True only if an activity was started in either companion package; false if none resolved or
	 * the start threw.
	 */
	public static boolean sendVideoRatio(boolean changeVideoRatio){
		return new VideoRatioAction(changeVideoRatio).dispatch();
	}

	@Override
	protected Bundle buildBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("key_action", 121);
		bundle.putBoolean("key_params_change_video_ratio", changeVideoRatio);
		return bundle;
	}
}
