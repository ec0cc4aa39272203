package com.soldaren.wpplugin.engine.action.impl;

import android.os.Bundle;

/**
 * 修改播放视频列表
 */
public class VideoListAction extends BaseAction
{
	/**
	 * Neither value is checked, and a null list becomes a null extra. Code 126 differs from the
	 * 127 registered for VideoListProcessor.
	 */
	private String videoList;
	private int position;
	public VideoListAction(String videoList, int position){
		this.videoList = videoList;
		this.position = position;
	}

	public static boolean sendVideoList(String videoList, int position){
		return new VideoListAction(videoList, position).dispatch();
	}

	@Override
	protected Bundle buildBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("key_action", 126);
		bundle.putString("key_params_video_list", videoList);
		bundle.putInt("key_params_position", position);
		return bundle;
	}
}
