/*
 * Forwards user actions to UmengHelper as named events, each with at most one string parameter.
 * Every method is static and keeps no state. It builds a fresh single-entry map, takes the
 * application context from BaseApplicatoin, and passes a fixed event id and the map to
 * UmengHelper.onEventWithMap. Methods without a parameter call onEvent instead. ServerApi calls
 * several of these right after it sends the matching server request, so one user action is
 * recorded in both places.
 */
package com.soldaren.wpplugin.remote;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.engine.helper.UmengHelper;

import java.util.HashMap;

public class EventReporter {
	public static void reportPlayControl(String action) {
		HashMap<String, String> params = new HashMap<>();
		params.put("action", action);
		UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), "EVENT_PLAY_CTL", params);
	}

	public static void reportPlayModeChanged(String mode) {
		HashMap<String, String> params = new HashMap<>();
		params.put("mode", mode);
		UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), "EVENT_PLAY_CTL_MODE", params);
	}

	/**
	 * The boolean is sent as the text "true" or "false" through String.valueOf, which matches the
	 * hasvoice value ServerApi puts in its own URL.
	 */
	public static void reportVoiceChanged(boolean voiceOn) {
		HashMap<String, String> params = new HashMap<>();
		params.put("hasvoice", String.valueOf(voiceOn));
		UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), "EVENT_PLAY_CTL_VOICE", params);
	}

	public static void reportRatioChanged(boolean keepRatio) {
		HashMap<String, String> params = new HashMap<>();
		params.put("keepratio", String.valueOf(keepRatio));
		UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), "EVENT_PLAY_CTL_RATIO", params);
	}

	public static void reportVideoWallpaper(String action) {
		HashMap<String, String> params = new HashMap<>();
		params.put("action", action);
		UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), "EVENT_VIDEOWP", params);
	}

	/**
	 * There is no parameter here, so this calls onEvent rather than onEventWithMap.
	 */
	public static void reportFirstStartApp() {
		UmengHelper.onEvent(BaseApplicatoin.getContext(), "EVENT_FIRST_START_APP");
	}

	public static void reportPrivacyAgreed(String action) {
		HashMap<String, String> params = new HashMap<>();
		params.put("action", action);
		UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), "EVENT_AGREE_PRIVACY_DIALOG", params);
	}

	public static void reportRingShow(String act) {
		HashMap<String, String> params = new HashMap<>();
		params.put("act", act);
		UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), "EVENT_CLICK_RING_SHOW", params);
	}

	public static void reportSetImagePlayMode(){
		UmengHelper.onEvent(BaseApplicatoin.getContext(), "EVENT_CLICK_SET_IMAGE_PLAY_MODE");
	}

	public static void reportImagePlayModeSelected(String act){
		HashMap<String, String> params = new HashMap<>();
		params.put("act", act);
		UmengHelper.onEventWithMap(BaseApplicatoin.getContext(), "EVENT_IMAGE_PLAY_MODE_SELECTED", params);
	}
}
